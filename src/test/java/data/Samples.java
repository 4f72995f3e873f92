/*
 * Builds sample data in code: a subject with a fixed id, name and birth date, and a whole test of
 * a given format. Each trial's response is chosen by its index in the pattern, so every call
 * yields the same data.
 */
package data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;

/** Tests with trials of every kind, made in code. */
public class Samples {

	public static SubjectInfo subject() {
		SubjectInfo subject = new SubjectInfo();
		subject.setSubject(30042);
		subject.setName("Ada Maria Lovelace");
		subject.setBirthDate(new GregorianCalendar(2010, 2, 15));
		return subject;
	}

	/** A whole test of the format: most trials right, some of each kind of error. */
	public static TestInfo test(SubjectInfo subject, int format) {
		TestInfo test = new TestInfo(subject, 40.5, 150, 3, "Tess Tester", new GregorianCalendar(2020, 5, 1, 14, 30, 5),
				"SN1", "V8", format, 2000, 100, 1900, true);
		test.setComments("first line\nsecond line");
		test.setMedications(new ArrayList<Medication>(Arrays.asList(new Medication("Medicine", 12.5, 4.5, false))));
		TestPattern pattern = TestPattern.getForTest(test);
		List<Response> responses = new ArrayList<Response>();
		for (int i = 0; i < pattern.size(); i++) {
			responses.add(response(pattern.isTarget(i), i));
		}
		test.setRawData(new RawData(pattern.size() / pattern.sections(), responses));
		return test;
	}

	private static Response response(boolean target, int i) {
		// The checks run in order. Index 50 and every 97th after it get a 100 ms answer, and index
		// 40 and every 89th after it get two answers. Other targets are answered at 300 to 339 ms,
		// except at multiples of 13. Non-targets at multiples of 11 get a 350 ms answer.
		if (i % 97 == 50)
			return new Response(times(100), false, false);
		if (i % 89 == 40)
			return new Response(times(420, 600), false, false);
		if (target)
			return new Response(i % 13 == 0 ? times() : times(300 + i % 40), false, false);
		return new Response(i % 11 == 0 ? times(350) : times(), false, false);
	}

	public static List<Integer> times(Integer... times) {
		return new ArrayList<Integer>(Arrays.asList(times));
	}
}
