/*
 * Opens a stored test from the browse window and checks its report view: a one-page report, zoom
 * by the combo box and by the shortcut minus key, saving as PDF and as RTF, and the block filter
 * of the trials tab.
 */
package ui;

import static org.junit.Assert.*;

import java.awt.Container;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;

import org.apache.fop.render.awt.AWTRenderer;
import org.junit.After;
import org.junit.Test;

import reports.TovaPDFReport;

public class ViewTestTest {

	@After
	public void close() throws Exception {
		Program.closeWindows();
	}

	@Test
	public void viewTestZoomsSavesPdfAndRtfHasPagesToPrintAndShowsTrialsByBlock() throws Exception {
		Program.start();
		Program.load(Program.dump(Program.test("Vic View", 502, 6, 1)));
		BrowseSubjectsFrame browse = Program.browse("Vic View");
		Program.onEDT(() -> { browse.tests.setRowSelectionInterval(0, 0); return null; });
		Program.doubleClick(browse.tests);
		ViewTestFrame view = Program.window(ViewTestFrame.class);
		ReportPanel panel = Program.find(view, ReportPanel.class, null);
		// The report is a private field, read by reflection.
		Field field = ReportPanel.class.getDeclaredField("report");
		field.setAccessible(true);
		TovaPDFReport report = (TovaPDFReport) field.get(panel);
		assertEquals(1, report.getPageable().getNumberOfPages());

		JComboBox<?> zoom = Program.find(panel, JComboBox.class, null);
		Program.onEDT(() -> { zoom.setSelectedItem("200%"); return null; });
		// 200% gives a scale factor of 2.
		assertEquals(2, ((AWTRenderer) report.getPageable()).getScaleFactor(), 0.001);
		// The usual menu shortcut modifier, such as Ctrl or, on macOS, Command.
		int mask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
		Program.press(panel, JComponent.WHEN_IN_FOCUSED_WINDOW, KeyStroke.getKeyStroke(KeyEvent.VK_MINUS, mask));
		Program.settle();
		// Zooming out from 200% must select 168%.
		assertEquals("168%", zoom.getSelectedItem());

		File pdf = File.createTempFile("report", ".pdf"), rtf = File.createTempFile("report", ".rtf");
		// Program.choose answers the file dialog on its own thread, and join waits for it before
		// the next save.
		for (File file : new File[] { pdf, rtf }) {
			Thread chooser = Program.choose(file);
			Program.clickLater(panel, "Save");
			chooser.join();
		}
		Program.settle();
		// Read as ISO-8859-1 because a PDF is binary; a PDF starts with %PDF and an RTF file with
		// {\rtf.
		assertTrue(new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1).startsWith("%PDF"));
		assertTrue(Files.readString(rtf.toPath()).startsWith("{\\rtf"));

		Container trials = (Container) Program.find(view, JTabbedPane.class, null).getComponentAt(1);
		JComboBox<?> block = Program.find(trials, JComboBox.class, null);
		Program.onEDT(() -> { block.setSelectedItem("Quarter 3"); return null; });
		JTable table = Program.find(trials, JTable.class, null);
		assertEquals(162, table.getRowCount());
		assertEquals(325, table.getValueAt(0, 0));
	}
}
