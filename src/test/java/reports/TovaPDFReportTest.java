/*
 * Checks what TovaPDFReport produces from report.xsl for one test and from compare.xsl for two, by
 * reading back the texts the generated PDF shows. pdfText finds every stream, inflates what it
 * can, and collects the strings written with TJ. The report test also renders RTF and a preview
 * panel from the same data and expects one page.
 */
package reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import data.TestInfo;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import org.junit.Test;

public class TovaPDFReportTest {
	private final TestInfo ann = AnalysisXMLReaderTest.test("Ann Lee", 645, "1:;2:300;6:400;10:100;15:500 700;19:x;24:300");
	private final TestInfo bob = AnalysisXMLReaderTest.test("Bob Roe", 648, "3:180;5:200");

	/** The texts that the PDF's pages show: FOP deflates the page streams and writes each text as [(...)] TJ. */
	static List<String> pdfText(byte[] pdf) {
		StringBuilder content = new StringBuilder();
		// ISO-8859-1 maps each byte to one char, so the match offsets are also byte offsets into
		// pdf.
		Matcher stream = Pattern.compile("stream\r?\n").matcher(new String(pdf, StandardCharsets.ISO_8859_1));
		while (stream.find()) {
			Inflater inflater = new Inflater();
			// Input runs from just after the stream keyword to the end of the file, and the
			// Inflater stops at the end of the deflate data.
			inflater.setInput(pdf, stream.end(), pdf.length - stream.end());
			// A 1 MiB buffer; a stream that inflates to more than that is cut short.
			byte[] buffer = new byte[1 << 20];
			try {
				// Uncompressed streams, and matches of "stream" inside "endstream", throw
				// DataFormatException and are skipped.
				content.append(new String(buffer, 0, inflater.inflate(buffer), StandardCharsets.ISO_8859_1));
			} catch (DataFormatException notDeflated) {
			}
		}
		List<String> texts = new ArrayList<String>();
		// The lazy group takes the text between "[(" and ")] TJ", and the backslashes are dropped
		// to undo PDF escapes, so "1 \(2.9\)" becomes "1 (2.9)".
		Matcher text = Pattern.compile("\\[\\((.*?)\\)\\] TJ").matcher(content);
		while (text.find())
			texts.add(text.group(1).replace("\\", ""));
		return texts;
	}

	@Test
	public void report() throws Exception {
		TovaPDFReport report = new TovaPDFReport("report.xsl");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		report.generatePDF(Arrays.asList(ann), out);
		List<String> texts = pdfText(out.toByteArray());
		assertTrue(texts.containsAll(Arrays.asList("Ann Lee", "2018-06-01 10:30", "Section 4", "Half 2", "Total",
				"1 (2.9)", "24.6", "17.0", "7.9")));
		out.reset();
		report.generateRTF(Arrays.asList(ann), out);
		String rtf = out.toString("ISO-8859-1");
		assertTrue(rtf.contains("Ann Lee") && rtf.contains("1 (2.9)") && rtf.contains("24.6"));
		// The preview needs a display.
		report.previewPanel(Arrays.asList(ann));
		assertEquals(1, report.getNumberOfPages());
		assertEquals(1, report.getPageable().getNumberOfPages());
	}

	@Test
	public void compare() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new TovaPDFReport("compare.xsl").generatePDF(Arrays.asList(ann, bob), out);
		List<String> texts = pdfText(out.toByteArray());
		assertTrue(texts.containsAll(Arrays.asList("Ann Lee", "Bob Roe", "Section 1", "Total")));
		// Section 1's commissions: Ann's one of 126 non-targets beside Bob's two.
		int row = texts.indexOf("Commissions (%)");
		// The two cells after the row label hold the tests in the order given: 1 of 126 is 0.8%
		// and 2 of 126 is 1.6%.
		assertEquals(Arrays.asList("1 (0.8)", "2 (1.6)"), texts.subList(row + 1, row + 3));
	}
}
