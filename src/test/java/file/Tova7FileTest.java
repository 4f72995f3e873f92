/*
 * Tests Tova7File's file format. A sample test is dumped to bytes and loaded back, and the helpers
 * decipher a dump into text lines, edit them, and encipher them again with a checksum, so the
 * loader reads a well-formed file with chosen contents. The tests cover a round trip, damaged
 * files, an empty subject id, and trials whose errors were erased.
 */
package file;

import static org.junit.Assert.*;

import data.Response;
import data.Samples;
import data.TestInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StreamCorruptedException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class Tova7FileTest {

	static byte[] dump(TestInfo test) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Tova7File.dump(test, out);
		return out.toByteArray();
	}

	static TestInfo load(byte[] data) throws IOException {
		return Tova7File.load(new ByteArrayInputStream(data));
	}

	@Test
	public void dumpedTestLoadsBackTheSame() throws IOException {
		TestInfo test = Samples.test(Samples.subject(), 1);
		TestInfo back = load(dump(test));
		assertEquals("[]", back.getErrors().toString());
		assertEquals(test.getSubject().getName(), back.getSubject().getName());
		assertEquals(30042, back.getSubject().getSubject());
		assertEquals(test.getSubject().getBirthDate(), back.getSubject().getBirthDate());
		assertEquals(test.getDate().getTimeInMillis(), back.getDate().getTimeInMillis());
		assertEquals(3, back.getSession());
		assertEquals("Tess Tester", back.getTester());
		assertEquals(40.5, back.getWeight(), 0);
		assertEquals(150, back.getHeight(), 0);
		assertEquals("V8", back.getVersion());
		assertEquals(2000, back.getIsi());
		assertEquals("first line\nsecond line", back.getComments());
		assertEquals("Medicine", back.getMedications().get(0).getName());
		assertEquals(12.5, back.getMedications().get(0).getDosage(), 0);
		assertEquals(4.5, back.getMedications().get(0).getInterval(), 0);
		List<Response> before = test.getRawData().getResponses(), after = back.getRawData().getResponses();
		assertEquals(before.size(), after.size());
		for (int i = 0; i < before.size(); i++) {
			assertEquals("trial " + i, before.get(i).getTime().isEmpty(), after.get(i).getTime().isEmpty());
			assertEquals("trial " + i, test.getTypes(150).get(i), back.getTypes(150).get(i));
		}
	}

	/** The lines of a dumped test, deciphered, without the checksum. */
	static String[] lines(TestInfo test) throws IOException {
		// The checksum stream reads from the decipherer, the reverse of file's order. ISO-8859-1
		// maps each byte to one char, so the text turns back into the same bytes.
		InputStream in = new ChecksumInputStream(Cipher.decipher(new ByteArrayInputStream(dump(test))));
		return new String(in.readAllBytes(), StandardCharsets.ISO_8859_1).split("\n");
	}

	/** Loads the lines as a test file, enciphered and with their checksum. */
	static TestInfo load(String[] lines) throws IOException {
		return load(file(lines));
	}

	/** The lines as a test file holds them, enciphered and with their checksum. */
	static byte[] file(String[] lines) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		OutputStream out = new ChecksumOutputStream(Cipher.encipher(bytes));
		out.write((String.join("\n", lines) + "\n").getBytes(StandardCharsets.ISO_8859_1));
		// Closing before the bytes are taken flushes whatever the wrapping streams hold back.
		out.close();
		return bytes.toByteArray();
	}

	/** The test's file, uninterpreted: the flags line after the comments has neither low bit. */
	public static byte[] uninterpreted(TestInfo test) throws IOException {
		String[] lines = lines(test);
		// lastIndexOf picks the last line equal to "130". If there is none, it returns -1 and the
		// array access throws.
		lines[Arrays.asList(lines).lastIndexOf("130")] = "128";
		return file(lines);
	}

	/** Changes the first trial line of the kind to the other kind, count times. */
	static String[] change(String[] lines, String from, String to, int count) {
		// Lines are changed in place, first ones first, and the loop stops once count reaches 0.
		// For example, change(lines, "T 3 0", "T 2 0", 1) rewrites only the first line starting "T
		// 3 0".
		for (int i = 0; i < lines.length && count > 0; i++) {
			if (lines[i].startsWith(from)) {
				lines[i] = to + lines[i].substring(from.length());
				count--;
			}
		}
		return lines;
	}

	@Test
	public void damagedFilesAreRefusedOrReported() throws IOException {
		TestInfo test = Samples.test(Samples.subject(), 1);
		// A file whose flags line lacks both low bits must make load throw AssertionError.
		assertThrows(AssertionError.class, () -> load(uninterpreted(test)));

		byte[] data = dump(test);
		// Flipping the lowest bit of the last byte must still load, with a bad-checksum note among
		// the errors.
		data[data.length - 1] ^= 1;
		assertTrue(load(data).getErrors().toString().contains("probable bad checksum"));
		data = dump(test);
		// A flip 200 bytes from the end may either load with that note or be refused, and any
		// exception is accepted here.
		data[data.length - 200] ^= 1;
		try {
			assertTrue(load(data).getErrors().toString().contains("probable bad checksum"));
		} catch (Exception refused) {
		}

		String[] shortFile = Arrays.copyOf(lines(test), lines(test).length - 1);
		assertThrows(Exception.class, () -> load(shortFile));
	}

	@Test
	public void aTestWithAnEmptySubjectIdIsSavedAsEmptyAndLoadsBack() throws IOException {
		String[] lines = lines(Samples.test(Samples.subject(), 1));
		// A first line of "[]" loads as subject id -1. Dumping that test writes the first line as
		// "[]|-1", which loads back as -1 again.
		lines[0] = "[]";
		TestInfo unknown = load(lines);
		assertEquals(-1, unknown.getSubject().getSubject());
		assertEquals("[]|-1", lines(unknown)[0]);
		assertEquals(-1, load(dump(unknown)).getSubject().getSubject());
	}

	@Test
	public void oneErasureIsFixedAndMoreAreRefused() throws IOException {
		TestInfo test = Samples.test(Samples.subject(), 1);
		// One "T 3 0" line turned into "T 2 0" loads with a single message and the same trial
		// types as the sample, so the loader restores that trial. The same holds for one "N 4 "
		// line turned into "N 2 ". Two such changes of either kind make load throw
		// StreamCorruptedException.
		TestInfo fixed = load(change(lines(test), "T 3 0", "T 2 0", 1));
		assertEquals("[V8 erased an omission error; fixed]", fixed.getErrors().toString());
		assertEquals(test.getTypes(150), fixed.getTypes(150));
		fixed = load(change(lines(test), "N 4 ", "N 2 ", 1));
		assertEquals("[V8 erased a commission error; fixed]", fixed.getErrors().toString());
		assertEquals(test.getTypes(150), fixed.getTypes(150));
		assertThrows(StreamCorruptedException.class, () -> load(change(lines(test), "T 3 0", "T 2 0", 2)));
		assertThrows(StreamCorruptedException.class, () -> load(change(lines(test), "N 4 ", "N 2 ", 2)));
	}
}
