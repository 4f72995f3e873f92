package file;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;

/**
 * Passes the data on and, when closed, appends a checksum of it: the CRC-32 of all bytes
 * written, as eight hex digits.
 */
class ChecksumOutputStream extends FilterOutputStream {
	private final CRC32 crc = new CRC32();

	ChecksumOutputStream(OutputStream out) {
		super(out);
	}

	@Override
	public void write(int b) throws IOException {
		// FilterOutputStream sends array writes through write(int), so every byte is counted.
		crc.update(b);
		out.write(b);
	}

	@Override
	public void close() throws IOException {
		// Written to out directly, so the checksum is not part of its own CRC.
		out.write(checksum(crc).getBytes(StandardCharsets.US_ASCII));
		super.close();
	}

	static String checksum(CRC32 crc) {
		// Padded to eight digits, as ChecksumInputStream expects: 0x1a2b gives "00001a2b".
		return String.format("%08x", crc.getValue());
	}
}
