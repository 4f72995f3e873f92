/*
 * Tests ReportRunner's command line by running its main with AnalysisXMLReader named first,
 * capturing what it prints to standard output, and querying the one XML document in that output
 * with XPath. Test files are written through Tova7File.dump into a JUnit temporary folder. The
 * last step replaces System.in, so reset restores it after each test and also sets Tova7File's
 * shared anticipatory time back to 150.
 */
package reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import data.TestInfo;

import file.Tova7File;
import file.Tova7FileTest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathFactory;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;

public class ReportRunnerTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	/**
	 * Captured when the test object is built, so reset can put standard input back after a test
	 * redirects it.
	 */
	private final InputStream in = System.in;

	@After
	public void reset() {
		Tova7File.useAnticipatoryTime(150);
		System.setIn(in);
	}

	/**
	 * Writes the test into a new file in the temporary folder, which JUnit deletes after the test,
	 * and returns the path to pass as an argument.
	 */
	private String dump(TestInfo test) throws Exception {
		File file = folder.newFile();
		try (OutputStream out = new FileOutputStream(file)) {
			Tova7File.dump(test, out);
		}
		return file.getPath();
	}

	/** What ReportRunner with AnalysisXMLReader and the arguments prints. */
	private static String run(String... args) throws Exception {
		// The reader's class name goes ahead of the options and files, so run("-raw", f) calls
		// main with {AnalysisXMLReader's name, "-raw", f}.
		String[] all = new String[args.length + 1];
		all[0] = AnalysisXMLReader.class.getName();
		System.arraycopy(args, 0, all, 1, args.length);
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Autoflush makes every println reach the buffer, and the finally block restores
		// System.out even when main throws.
		System.setOut(new PrintStream(printed, true));
		try {
			ReportRunner.main(all);
		} finally {
			System.setOut(out);
		}
		return printed.toString();
	}

	/** The figure that the XPath expression picks out of the one XML document printed. */
	private static String xpath(String printed, String expression) throws Exception {
		// Parsing starts at "<?xml" because exception traces can be printed ahead of the document.
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(
				new ByteArrayInputStream(printed.substring(printed.indexOf("<?xml")).getBytes("UTF-8")));
		return XPathFactory.newInstance().newXPath().evaluate(expression, doc);
	}

	/**
	 * Gives the number of tests, then the total anticipatory counts of the first and second tests,
	 * e.g. "2:0 1".
	 */
	private static final String ANTICIPATORY = "concat(count(/analysis/test), ':', /analysis/test[1]/figures[@part='total']/anticipatory/@count, ' ', "
			+ "/analysis/test[2]/figures[@part='total']/anticipatory/@count)";

	@Test
	public void analysesFiles() throws Exception {
		// Ann answers a target at 170 ms; Bob a non-target at 180 and one at 100.
		String ann = dump(AnalysisXMLReaderTest.test("Ann Lee", 648, "15:170"));
		String bob = dump(AnalysisXMLReaderTest.test("Bob Roe", 648, "3:180;5:100"));
		File bad = folder.newFile();
		Files.write(bad.toPath(), "not a test\n".getBytes());
		File uninterpreted = folder.newFile();
		Files.write(uninterpreted.toPath(), Tova7FileTest.uninterpreted(AnalysisXMLReaderTest.test("Una Roe", 648, "15:170")));

		// The broken and uninterpreted files sit between the good ones; their failures are printed
		// before the XML, and the two good tests still come out in argument order.
		String printed = run(ann, bad.getPath(), uninterpreted.getPath(), bob);
		assertTrue(printed.substring(0, printed.indexOf("<?xml")).contains("Exception"));
		assertEquals(ann + " " + bob, xpath(printed, "concat(/analysis/test[1]/@file, ' ', /analysis/test[2]/@file)"));
		// At 150 ms Ann's 170 ms answer is not anticipatory; Bob's 100 ms answer is, and his 180
		// ms one is not, giving 0 and 1.
		assertEquals("2:0 1", xpath(printed, ANTICIPATORY));
		// At 200 ms Ann's 170 counts, and so do both of Bob's answers, giving 1 and 2.
		assertEquals("2:1 2", xpath(run("-anticipatory", "200", ann, bob), ANTICIPATORY));

		printed = run("-raw", "-unknown", bob);
		// With -raw each of the 648 trials is listed, and Bob's answer to non-target trial 3 is
		// marked a commission.
		assertEquals("648 Commission", xpath(printed, "concat(count(//trial), ' ', //trial[@index=3]/@errors)"));

		// With no file arguments the test is read from standard input, so its test element has no
		// file attribute.
		System.setIn(new FileInputStream(ann));
		assertEquals("1 Ann Lee", xpath(run(), "concat(count(/analysis/test[not(@file)]), ' ', //name)"));
	}
}
