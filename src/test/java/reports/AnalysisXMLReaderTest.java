package reports;

import static org.junit.Assert.assertEquals;

import data.RawData;
import data.Response;
import data.SubjectInfo;
import data.TestInfo;
import data.TestPattern;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class AnalysisXMLReaderTest {
	/**
	 * A visual test of format 1 (648 trials in 4 sections) whose targets are answered at 400 ms
	 * and non-targets not, but for the trials of spec ("index:times;...", "x" for an invalid
	 * trial); the trials end at length.
	 */
	static TestInfo test(String name, int length, String spec) {
		SubjectInfo subject = new SubjectInfo();
		subject.setName(name);
		subject.setSubject(42);
		subject.setBirthDate(new GregorianCalendar(2010, 0, 1));
		TestInfo test = new TestInfo(subject, 30, 130, 1, "Tess Ter", new GregorianCalendar(2018, 5, 1, 10, 30),
				"S1", "V1", 1, 2000, 100, 1900, true);
		test.setComments("");
		TestPattern pattern = TestPattern.getForTest(test);
		List<Response> responses = new ArrayList<Response>();
		for (int i = 0; i < length; i++)
			responses.add(new Response(new ArrayList<Integer>(pattern.isTarget(i) ? Arrays.asList(400) : Arrays.<Integer>asList()), false, false));
		for (String trial : spec.split(";")) {
			// Limit -1 keeps the empty part of "1:", so p[1] exists and the trial has no
			// responses.
			String[] p = trial.split(":", -1);
			List<Integer> times = new ArrayList<Integer>();
			// Tokens that are not digits, like "x", are skipped, so "x" gives an invalid trial
			// without times.
			for (String t : p[1].split(" "))
				if (t.matches("[0-9]+"))
					times.add(Integer.valueOf(t));
			responses.set(Integer.parseInt(p[0]), new Response(times, p[1].equals("x"), false));
		}
		// 162 trials per section: 648 / 4.
		test.setRawData(new RawData(162, responses));
		return test;
	}

	/** A part's figures: targets, non-targets, count:percent of each error kind, count:mean:sd of correct times. */
	static String figures(Document doc, String part, int number) {
		// Every child of the root's first child is cast to Element, so the document may hold no
		// text nodes there.
		for (Node f = doc.getDocumentElement().getFirstChild().getFirstChild(); f != null; f = f.getNextSibling()) {
			Element e = (Element)f;
			if (!e.getAttribute("part").equals(part) || !e.getAttribute("number").equals(String.valueOf(number)))
				continue;
			StringBuilder b = new StringBuilder();
			for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
				NamedNodeMap a = n.getAttributes();
				// A child without attributes adds its text; one with attributes adds them joined
				// by ':'.
				if (a.getLength() == 0)
					b.append(' ').append(n.getTextContent());
				else
					for (int i = 0; i < a.getLength(); i++)
						b.append(i == 0 ? " " : ":").append(a.item(i).getNodeValue());
			}
			// Drops the leading space.
			return b.substring(1);
		}
		return null;
	}

	/**
	 * Section 1: omission at 1, commission at 2, post-commission at 6, anticipatory at 10, a
	 * multiple answered first at 500 ms at 15, an invalid trial at 19, 300 ms at 24; so 35
	 * targets, 126 non-targets, 33 correct times: 31 of 400, 500 and 300, mean 400, population
	 * sd sqrt(20000/33) = 24.6. The trials end at 645: section 4 misses one non-target and two
	 * targets.
	 */
	@Test
	public void figures() throws Exception {
		Document doc = new AnalysisXMLReader().analyse(Arrays.asList(test("Ann Lee", 645,
				"1:;2:300;6:400;10:100;15:500 700;19:x;24:300")), null);
		// Percentages over 35 targets, 126 non-targets or all 161 valid trials: 1/35 = 2.9, 1/126
		// = 0.8, 1/161 = 0.6.
		assertEquals("35 126 1:2.9 1:0.8 1:0.6 1:0.6 1:2.9 33:400.0:24.6", figures(doc, "section", 1));
		assertEquals("36 126 0:0.0 0:0.0 0:0.0 0:0.0 0:0.0 36:400.0:0.0", figures(doc, "section", 2));
		// Trials 645 to 647 are missing, so section 4 has 124 targets and 35 non-targets.
		assertEquals("124 35 0:0.0 0:0.0 0:0.0 0:0.0 0:0.0 124:400.0:0.0", figures(doc, "section", 4));
		// 20000/69 and 20000/319 are the variances of the first half and the whole test.
		assertEquals("71 252 1:1.4 1:0.4 1:0.3 1:0.3 1:1.4 69:400.0:17.0", figures(doc, "half", 1));
		assertEquals("250 71 0:0.0 0:0.0 0:0.0 0:0.0 0:0.0 250:400.0:0.0", figures(doc, "half", 2));
		// 648 trials less 3 missing and 1 invalid leaves 644 = 321 + 323; 1/644 = 0.2 and
		// sqrt(20000/319) = 7.9.
		assertEquals("321 323 1:0.3 1:0.3 1:0.2 1:0.2 1:0.3 319:400.0:7.9", figures(doc, "total", 1));
	}
}
