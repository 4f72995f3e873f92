/*
 * Checks that changing the subject display in Preferences changes the columns of an already open
 * subject table at once. It also checks that the choice is stored under "subjectUI" by its enum
 * name. choose picks the value in the frame's combo box on the event thread, clicks OK, and waits
 * for queued updates.
 */
package ui;

import static org.junit.Assert.*;

import data.Prefs;
import data.Prefs.SubjectShow;

import java.util.prefs.Preferences;

import javax.swing.JComboBox;
import javax.swing.JTable;

import org.junit.After;
import org.junit.Test;

public class PrefsTest {

	@After
	public void close() throws Exception {
		Program.closeWindows();
	}

	@Test
	public void theSubjectColumnsChosenInPreferencesShowAtOnceInAnOpenSubjectTable() throws Exception {
		UI main = Program.start();
		Program.click(main, "Browse");
		JTable subjects = Program.window(BrowseSubjectsFrame.class).subjects;
		// The finally block puts NAME back, so tests that run later see the name columns even if
		// an assertion fails.
		try {
			choose(main, SubjectShow.NONE);
			assertEquals("Birthdate,Age,Gender", columns(subjects));
			choose(main, SubjectShow.ID);
			assertEquals("Subject ID,Birthdate,Age,Gender", columns(subjects));
			assertEquals("ID", Preferences.userNodeForPackage(Prefs.class).get("subjectUI", null));
		} finally {
			choose(main, SubjectShow.NAME);
		}
		// Restoring NAME gives the full set: the ID column, the three name columns, and the date,
		// age and gender columns.
		assertEquals("Subject ID,Last,First,Middle,Birthdate,Age,Gender", columns(subjects));
	}

	private static void choose(UI main, SubjectShow show) throws Exception {
		Program.click(main, "Preferences");
		PrefsFrame prefs = Program.window(PrefsFrame.class);
		JComboBox<?> subjectUI = Program.find(prefs.getContentPane(), JComboBox.class, null);
		Program.onEDT(() -> {
			subjectUI.setSelectedItem(show);
			return null;
		});
		Program.click(prefs, "OK");
		// The table's columns are rebuilt by work queued on the event thread, so the columns are
		// read only after settle.
		Program.settle();
	}

	private static String columns(JTable table) throws Exception {
		// Column names are read on the event thread, starting from column 0, so the table needs at
		// least one column.
		return Program.onEDT(() -> {
			String names = table.getColumnName(0);
			for (int i = 1; i < table.getColumnCount(); i++)
				names += "," + table.getColumnName(i);
			return names;
		});
	}
}
