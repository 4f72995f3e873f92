/*
 * Wraps streams so that each byte is XORed with a key computed from its offset from the start of
 * the stream. Deciphering repeats the same XOR, so both directions must count positions from zero
 * over the same bytes.
 */
package file;

import java.io.FilterInputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The test file's byte encoding: each byte is XORed with a key that moves on with its position.
 */
class Cipher {
	private static int key(long position) {
		return (int) ((position * 31 + 0x5A) & 0xFF);
	}

	static InputStream decipher(InputStream in) {
		return new FilterInputStream(in) {
			private long position = 0;

			@Override
			public int read() throws IOException {
				int b = super.read();
				// End of stream (-1) passes through unchanged and does not advance the position.
				return b < 0 ? b : b ^ key(position++);
			}

			@Override
			public int read(byte[] buf, int off, int len) throws IOException {
				int n = super.read(buf, off, len);
				for (int i = 0; i < n; i++) {
					buf[off + i] ^= key(position++);
				}
				return n;
			}
		};
	}

	static OutputStream encipher(OutputStream out) {
		return new FilterOutputStream(out) {
			private long position = 0;

			@Override
			public void write(int b) throws IOException {
				// Array writes of FilterOutputStream come through here byte by byte, so every byte
				// advances the position once.
				out.write(b ^ key(position++));
			}
		};
	}
}
