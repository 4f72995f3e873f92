/*
 * Drives the Browse window through Program. It loads two sessions of one subject, checks that
 * Compare needs two selected rows and Export exactly one, and exports with a raised anticipatory
 * time. It then opens the subject view by double click, and deletes one session and then the
 * subject by key.
 */
package ui;

import static org.junit.Assert.*;

import data.Prefs;
import data.SubjectInfo;

import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

import org.junit.After;
import org.junit.Test;

public class BrowseTest {

	@After
	public void close() throws Exception {
		Program.closeWindows();
	}

	@Test
	public void browseFollowsImportsExportsOneTestShowsTheSubjectAndDeletesByKey() throws Exception {
		Program.start();
		Program.load(Program.dump(Program.test("Bea Browse", 501, 5, 1)));
		BrowseSubjectsFrame browse = Program.browse("Bea Browse");
		SubjectInfo bea = browse.subjectSelection.getSelection();
		SubjectListModel list = (SubjectListModel) browse.subjectSelection.getListModel();
		assertEquals(1, browse.tests.getRowCount());
		// A second session of the same subject loaded while Browse is open shows up as a second
		// row without reopening the window.
		Program.load(Program.dump(Program.test("Bea Browse", 501, 5, 2)));
		assertEquals(2, browse.tests.getRowCount());

		JButton export = Program.find(browse, JButton.class, "Export");
		JButton compare = Program.find(browse, JButton.class, "Compare Sessions");
		Program.onEDT(() -> { browse.tests.setRowSelectionInterval(0, 1); return null; });
		assertTrue(compare.isEnabled() && !export.isEnabled());
		Program.onEDT(() -> { browse.tests.setRowSelectionInterval(1, 1); return null; });
		assertTrue(export.isEnabled() && !compare.isEnabled());
		File xml = File.createTempFile("export", ".xml");
		int time = Prefs.getPrefs().getAnticipatoryTime();
		// Raising the preference by 50 before exporting shows that the export writes the current
		// preference into its anticipatoryTime attribute.
		Prefs.getPrefs().setAnticipatoryTime(time + 50);
		// Export opens a modal chooser, so it is clicked with clickLater while a separate thread
		// answers the chooser; a waiting click would block.
		Thread chooser = Program.choose(xml);
		Program.clickLater(browse, "Export");
		chooser.join();
		Program.settle();
		Prefs.getPrefs().setAnticipatoryTime(time);
		String analysis = Files.readString(xml.toPath());
		assertTrue(analysis.contains("<name>Bea Browse</name>") && analysis.contains("2020-06-02 10:00"));
		assertTrue(analysis.contains("anticipatoryTime=\"" + (time + 50) + "\""));
		// Splitting on "<test>" gives one more piece than there are occurrences, so exactly one
		// test was exported.
		assertEquals(1, analysis.split("<test>").length - 1);

		Program.doubleClick(browse.subjects);
		Program.window(ViewSubjectFrame.class);

		// The answerer starts before the key press so that it is already waiting for the
		// confirmation dialog.
		Program.answer("OK");
		Program.press(browse.tests, JComponent.WHEN_FOCUSED, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
		// The delete runs later on the event thread, so the row count is polled for up to 100 × 50
		// ms = 5 s.
		for (int i = 0; i < 100 && browse.tests.getRowCount() > 1; i++)
			Thread.sleep(50);
		assertEquals(1, browse.tests.getRowCount());
		Program.answer("OK");
		Program.press(browse.subjects, JComponent.WHEN_FOCUSED, KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0));
		for (int i = 0; i < 100 && list.getList().contains(bea); i++)
			Thread.sleep(50);
		assertFalse(list.getList().contains(bea));
	}
}
