/*
 * Checks the rules of SubjectListModel search and sort, of the SubjectTableModel columns under the
 * SubjectShow preference, and of the confirm-then-delete helpers. It calls the models and helpers
 * directly on the event dispatch thread instead of clicking. Expectations are written as lists of
 * last names in display order, and the preference is restored after its test.
 */
package ui;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.After;
import org.junit.Test;

import data.Prefs;
import data.Prefs.SubjectShow;
import data.SessionInfo;
import data.SubjectInfo;

/** The rules of the subject lists and tables, and of the deletes. */
public class SubjectRulesTest {

	@After
	public void close() throws Exception {
		Program.closeWindows();
	}

	private static List<String> lastNames(SubjectListModel list) {
		// Reads through getSize and getElementAt, so it sees the list's current filter and sort
		// order.
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getSize(); i++)
			names.add(((SubjectInfo) list.getElementAt(i)).getLastName());
		return names;
	}

	@Test
	public void searchTermsMatchNamePartsTheSubjectIdABirthDateOrASessionOnThatDay() throws Exception {
		Program.start();
		// Quill is Rhea's middle name. Srchrules contains srchrule, so a search for srchrule must
		// find both subjects.
		SubjectInfo rhea = Program.subject("Rhiq Quill Srchrule", 1983), sam = Program.subject("Sam Srchrules", 1984);
		sam.setSubject(650002);
		// Month 8 is September. The session starts at 23:00, so a search by that day must still
		// match it late in the evening.
		Program.save(rhea, sam, new SessionInfo(sam, new GregorianCalendar(1999, 8, 9, 23, 0), 1));
		long all = (Long) Program.query("select count(*) from SubjectInfo").get(0);
		Program.onEDT(() -> {
			SubjectListModel list = new SubjectListModel();
			list.sort("subject");
			// Each row is a search term followed by the last names it must give, in subject order,
			// which the sort by subject fixes.
			for (String[] term : new String[][] { { "rhiq", "Srchrule" }, { "QUILL", "Srchrule" },
					{ "srchrule", "Srchrule", "Srchrules" }, { "650002", "Srchrules" }, { "1983-04-23", "Srchrule" },
					{ "1999-09-09", "Srchrules" } }) {
				list.setSearchTerm(term[0]);
				// The term itself is the assertion message, so a failure names it.
				assertEquals(term[0], Arrays.asList(term).subList(1, term.length), lastNames(list));
			}
			// A blank term shows every subject in the database, including those of other tests.
			list.setSearchTerm(" ");
			assertEquals(all, list.getSize());
			return null;
		});
	}

	@Test
	public void subjectTableColumnsFollowThePreferenceAndSortByTheirProperty() throws Exception {
		Program.start();
		SubjectInfo cora = Program.subject("Cora Colrulea", 1990), abe = Program.subject("Abe Colruleb", 1980);
		cora.setSubject(660002);
		abe.setSubject(660001);
		Program.save(cora, abe);
		Prefs prefs = Prefs.getPrefs();
		SubjectShow show = prefs.getSubjectUI();
		try {
			Program.onEDT(() -> {
				SubjectListModel list = new SubjectListModel();
				SubjectTableModel table = new SubjectTableModel(list);
				list.setSearchTerm("colrule");
				// the preference, the columns shown, a column to sort by twice, the first subject once sorted
				for (Object[] c : new Object[][] { { SubjectShow.ID, "Subject ID Birthdate Age Gender", 0, "Colruleb" },
						{ SubjectShow.NONE, "Birthdate Age Gender", 0, "Colruleb" },
						{ SubjectShow.NAME, "Subject ID Last First Middle Birthdate Age Gender", 1, "Colrulea" } }) {
					// The same table instance must follow the preference at once, without being
					// rebuilt.
					prefs.setSubjectUI((SubjectShow) c[0]);
					String names = "";
					for (int i = 0; i < table.getColumnCount(); i++)
						names += " " + table.getColumnName(i);
					assertEquals(c[1], names.trim());
					table.sort((Integer) c[2]);
					assertEquals(c[3], lastNames(list).get(0));
					table.sort((Integer) c[2]);
					assertNotEquals(c[3], lastNames(list).get(0));
				}
				return null;
			});
		} finally {
			prefs.setSubjectUI(show);
		}
	}

	@Test
	public void deletesRemoveTheSubjectWithItsTestsOrOneDetachedTest() throws Exception {
		Program.start();
		SubjectInfo dee = Program.subject("Dee Delsubj", 2001), kept = Program.subject("Kit Deltest", 2002);
		Program.save(dee, Program.test(dee, "Dt1", 1), kept, Program.test(kept, "Dt2", 2), Program.test(kept, "Dt3", 3));
		String subject = "from SubjectInfo where lastName = ?";
		// loaded, as the subject lists give it
		SubjectInfo gone = (SubjectInfo) Program.query(subject, "Delsubj").get(0);
		// With Cancel as the reply, confirm returns false and the subject stays.
		Program.answer("Cancel");
		assertFalse(Program.onEDT(() -> DeleteSubjectInfo.confirm(gone)));
		assertEquals(1, Program.query(subject, "Delsubj").size());
		Program.answer("OK");
		// With OK, the subject and its test Dt1 are both removed.
		assertTrue(Program.onEDT(() -> DeleteSubjectInfo.confirm(gone)));
		assertEquals(0, Program.query(subject, "Delsubj").size());
		assertEquals(0, Program.query("from TestInfo where tester = ?", "Dt1").size());

		// The TestInfo row is cast to SessionInfo, so the delete is done on the loaded test
		// object.
		SessionInfo test = (SessionInfo) Program.query("from TestInfo where tester = ?", "Dt2").get(0);
		Program.answer("OK");
		assertTrue(Program.onEDT(() -> DeleteTestInfo.confirm(test)));
		// Only Dt2 is gone; Dt3 and its subject remain.
		assertEquals(Arrays.asList("Dt3"),
				Program.query("select tester from TestInfo where subject.subjectid = ?", kept.getSubjectid()));
		assertEquals(1, Program.query(subject, "Deltest").size());
	}
}
