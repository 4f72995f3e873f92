package file;

import static org.junit.Assert.*;

import data.Response;
import data.Samples;
import data.TestInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StreamCorruptedException;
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
}
