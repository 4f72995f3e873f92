/*
 * Builds one DOM document of the tests' analysis, which runReport serialises to a stream and
 * TovaPDFReport passes straight to a stylesheet. For each test, analyse writes the subject and
 * settings elements, then calls figures over index ranges of the trials for each section, each
 * half and the whole test. figures counts the error kinds from test.getTypes and sums target
 * response times, and count turns counts into percentages. The anticipatory time and the raw flag
 * are read inside analyse, so both must be set before it runs.
 */
package reports;

import data.Medication;
import data.Response;
import data.SubjectInfo;
import data.TestInfo;
import data.TestPattern;

import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Writes the analysis of tests as one XML document: for each test the subject, the settings,
 * the file name where given, and the figures of each section, each half and the whole test;
 * with the flag "raw", the trials too. The printed reports transform the same document.
 */
public class AnalysisXMLReader implements Report {
	/**
	 * Passed to test.getTypes, so it decides which first responses count as anticipatory; stays
	 * 150 until setAnticipatoryTime is called.
	 */
	private int anticipatoryTime = 150;
	private boolean raw;

	public void setFlag(String flag) {
		// Any other flag is ignored, and nothing turns raw off again.
		if (flag.equals("raw"))
			raw = true;
	}

	public void setAnticipatoryTime(int anticipatoryTime) {
		this.anticipatoryTime = anticipatoryTime;
	}

	public void runReport(List<TestInfo> tests, Map<TestInfo, String> fileNames, OutputStream out) throws Exception {
		Transformer t = TransformerFactory.newInstance().newTransformer();
		t.setOutputProperty(OutputKeys.INDENT, "yes");
		// A processor-specific output key; INDENT alone does not set how many spaces each level
		// gets.
		t.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
		t.transform(new DOMSource(analyse(tests, fileNames)), new StreamResult(out));
	}

	/** The analysis document of the tests; fileNames may be null. */
	Document analyse(Collection<TestInfo> tests, Map<TestInfo, String> fileNames) throws ParserConfigurationException {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element root = (Element)doc.appendChild(doc.createElement("analysis"));
		root.setAttribute("anticipatoryTime", String.valueOf(anticipatoryTime));
		for (TestInfo test : tests) {
			Element t = add(root, "test", null);
			// fileNames may be null, as from TovaPDFReport; a test with no entry gets no file
			// attribute.
			if (fileNames != null && fileNames.get(test) != null)
				t.setAttribute("file", fileNames.get(test));
			SubjectInfo subject = test.getSubject();
			Element s = add(t, "subject", null);
			add(s, "name", subject.getName());
			add(s, "number", subject.getSubject());
			add(s, "group", subject.getGroup());
			add(s, "birthDate", date(subject.getBirthDate(), "yyyy-MM-dd"));
			add(s, "gender", subject.isMale() ? "male" : "female");
			// The age at the test's date, not today's.
			add(s, "age", SubjectInfo.ageString(subject.getAge(test.getDate())));
			s = add(t, "settings", null);
			add(s, "date", date(test.getDate(), "yyyy-MM-dd HH:mm"));
			add(s, "session", test.getSession());
			add(s, "tester", test.getTester());
			add(s, "serial", test.getSerial());
			add(s, "version", test.getVersion());
			add(s, "format", test.getFormat());
			add(s, "isi", test.getIsi());
			add(s, "onTime", test.getOnTime());
			add(s, "offTime", test.getOffTime());
			add(s, "mode", test.isVisual() ? "visual" : "auditory");
			add(s, "weight", num(test.getWeight()));
			add(s, "height", num(test.getHeight()));
			for (Medication m : test.getMedications()) {
				Element e = add(s, "medication", m.getName());
				e.setAttribute("dosage", num(m.getDosage()));
				e.setAttribute("interval", num(m.getInterval()));
			}
			add(s, "comments", test.getComments());

			TestPattern pattern = TestPattern.getForTest(test);
			List<Response> responses = test.getRawData().getResponses();
			// One set per trial, in the same order as responses; figures and the raw trials read
			// both lists by the same index.
			List<EnumSet<Response.Type>> types = test.getTypes(anticipatoryTime);
			// For the full pattern, 648 trials in 4 sections give 162 per section, and the halves
			// run from 0 to 324 and from 324 to 648.
			int size = pattern.size(), perSection = size / pattern.sections();
			for (int i = 0; i < pattern.sections(); i++)
				figures(t, "section", i + 1, i * perSection, (i + 1) * perSection, pattern, responses, types);
			for (int i = 0; i < 2; i++)
				figures(t, "half", i + 1, i * size / 2, (i + 1) * size / 2, pattern, responses, types);
			figures(t, "total", 1, 0, size, pattern, responses, types);
			if (raw) {
				Element trials = add(t, "trials", null);
				for (int i = 0; i < responses.size(); i++) {
					Response r = responses.get(i);
					Element e = add(trials, "trial", null);
					e.setAttribute("index", String.valueOf(i));
					e.setAttribute("target", String.valueOf(pattern.isTarget(i)));
					// A list such as [312, 340] becomes "312 340", and a trial with no response
					// gives an empty string.
					e.setAttribute("times", r.getTime().toString().replaceAll("[\\[\\],]", ""));
					e.setAttribute("errors", Response.errorString(types.get(i), ", "));
					if (r.isError())
						e.setAttribute("invalid", "true");
				}
			}
		}
		return doc;
	}

	/** Adds the figures of the valid trials with indexes from (inclusive) to to (exclusive). */
	private static void figures(Element parent, String part, int number, int from, int to,
			TestPattern pattern, List<Response> responses, List<EnumSet<Response.Type>> types) {
		int targets = 0, nonTargets = 0;
		int[] counts = new int[Response.Type.values().length];
		double sum = 0, squares = 0;
		int correct = 0;
		// The size check cuts off ranges past the last trial given, so an interrupted test reports
		// only the trials it reached.
		for (int i = from; i < to && i < responses.size(); i++) {
			// Invalid trials are left out of every count and base.
			if (responses.get(i).isError())
				continue;
			EnumSet<Response.Type> e = types.get(i);
			// One trial can add to several kinds, for example anticipatory and multiple together.
			for (Response.Type type : e)
				counts[type.ordinal()]++;
			if (!pattern.isTarget(i)) {
				nonTargets++;
				continue;
			}
			targets++;
			// A correct response is a target's first response that is neither omitted nor
			// anticipatory; post-commission responses are correct responses too and count here.
			if (!e.contains(Response.Type.OMISSION) && !e.contains(Response.Type.ANTICIPATORY)) {
				int time = responses.get(i).getTime().get(0);
				sum += time;
				// The cast to double comes before the multiply, so large times cannot overflow
				// int.
				squares += (double)time * time;
				correct++;
			}
		}
		Element f = add(parent, "figures", null);
		f.setAttribute("part", part);
		f.setAttribute("number", String.valueOf(number));
		add(f, "targets", targets);
		add(f, "nonTargets", nonTargets);
		// Percents: omissions and post-commissions of the targets, commissions of the non-targets,
		// anticipatory and multiple responses of all valid trials; empty where that base is 0.
		count(f, "omission", counts[Response.Type.OMISSION.ordinal()], targets);
		count(f, "commission", counts[Response.Type.COMMISSION.ordinal()], nonTargets);
		count(f, "anticipatory", counts[Response.Type.ANTICIPATORY.ordinal()], targets + nonTargets);
		count(f, "multiple", counts[Response.Type.MULTIPLE.ordinal()], targets + nonTargets);
		count(f, "postCommission", counts[Response.Type.POSTCOMMISSION.ordinal()], targets);
		Element rt = add(f, "responseTime", null);
		rt.setAttribute("count", String.valueOf(correct));
		// With no correct responses this division gives NaN, which the checks below keep out of
		// the output.
		double mean = sum / correct;
		// The population standard deviation (divided by the count), so one response gives 0.
		rt.setAttribute("mean", correct > 0 ? num(mean) : "");
		// Rounding can push the variance slightly below zero; max keeps sqrt from giving NaN. For
		// times 300 and 400, the mean is 350 and 250000 / 2 - 122500 = 2500, so sd is 50.0.
		rt.setAttribute("sd", correct > 0 ? num(Math.sqrt(Math.max(0, squares / correct - mean * mean))) : "");
	}

	private static void count(Element parent, String name, int count, int base) {
		Element e = add(parent, name, null);
		e.setAttribute("count", String.valueOf(count));
		// A count of 3 on a base of 40 gives "7.5".
		e.setAttribute("percent", base > 0 ? num(100.0 * count / base) : "");
	}

	private static Element add(Element parent, String name, Object text) {
		Element e = (Element)parent.appendChild(parent.getOwnerDocument().createElement(name));
		// With null text the element is left empty, ready to take children.
		if (text != null)
			e.setTextContent(text.toString());
		return e;
	}

	private static String num(double d) {
		// Locale.ROOT keeps the decimal point a dot whatever the default locale is.
		return String.format(Locale.ROOT, "%.1f", d);
	}

	private static String date(Calendar c, String format) {
		// SimpleDateFormat formats in the JVM's default time zone, not in the Calendar's own zone.
		return new SimpleDateFormat(format).format(c.getTime());
	}
}
