package file;

import java.io.ByteArrayInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;

/**
 * Passes the data on without the checksum that ChecksumOutputStream appends, when it matches. A
 * checksum that does not match stays in the data.
 */
class ChecksumInputStream extends FilterInputStream {
	private static final int LENGTH = 8;

	ChecksumInputStream(InputStream in) throws IOException {
		// Reads the whole stream into memory now. Closing this stream does not close the one
		// given.
		super(strip(in.readAllBytes()));
	}

	private static InputStream strip(byte[] data) {
		int length = data.length - LENGTH;
		// Data shorter than the checksum is passed on whole.
		if (length >= 0) {
			CRC32 crc = new CRC32();
			crc.update(data, 0, length);
			String stored = new String(data, length, LENGTH, StandardCharsets.US_ASCII);
			// Matches only the lowercase hex that ChecksumOutputStream writes.
			if (stored.equals(ChecksumOutputStream.checksum(crc))) {
				return new ByteArrayInputStream(data, 0, length);
			}
		}
		return new ByteArrayInputStream(data);
	}
}
