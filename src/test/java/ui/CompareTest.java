/*
 * Loads two sessions of one subject, compares both, and checks the preview's page buttons: ">|"
 * goes to the last page, ">" stays there, "<" goes back one and "|<" returns to page 0.
 */
package ui;

import static org.junit.Assert.*;

import org.apache.fop.render.awt.viewer.PreviewPanel;
import org.junit.After;
import org.junit.Test;

public class CompareTest {

	@After
	public void close() throws Exception {
		Program.closeWindows();
	}

	@Test
	public void compareSessionsShowsTheChosenTestsOnPagesToTurn() throws Exception {
		Program.start();
		Program.load(Program.dump(Program.test("Cal Compare", 503, 7, 1)),
				Program.dump(Program.test("Cal Compare", 503, 7, 2)));
		BrowseSubjectsFrame browse = Program.browse("Cal Compare");
		Program.onEDT(() -> { browse.tests.setRowSelectionInterval(0, 1); return null; });
		Program.click(browse, "Compare Sessions");
		ReportPanel report = Program.find(Program.window(CompareSessionsFrame.class), ReportPanel.class, null);
		PreviewPanel preview = Program.find(report, PreviewPanel.class, null);
		Program.click(report, ">|");
		int last = preview.getPage();
		// A last page above 0 means the comparison has at least two pages, so "<" has somewhere to
		// go.
		assertTrue(last > 0);
		Program.click(report, ">");
		assertEquals(last, preview.getPage());
		Program.click(report, "<");
		assertEquals(last - 1, preview.getPage());
		Program.click(report, "|<");
		assertEquals(0, preview.getPage());
	}
}
