/*
 * Drives the subject workflows through real windows the way a user would, by starting the program,
 * clicking buttons by their label and typing into fields, and then checks what reached the
 * database through HQL queries made by Program. The helpers all, edt and type find components
 * recursively and run field edits on the event dispatch thread. type also fires focusLost so that
 * bound fields commit their text. Each test uses its own distinctive last names, so a query by
 * lastName finds only that test's rows. Tests that change shared preferences or system properties
 * restore them in finally blocks.
 */
package ui;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;

import org.hibernate.PropertyValueException;
import org.junit.After;
import org.junit.Test;

import com.jgoodies.binding.value.ValueHolder;

import data.Prefs;
import data.SubjectInfo;
import data.TestInfo;

/** New Subject, New Session, Existing Subject and View Subject, as a user runs them. */
public class SubjectJobsTest {
	/**
	 * HQL with one positional parameter, the last name; TransactionalAspectTest also uses it.
	 */
	static final String NAMED = "from SubjectInfo where lastName = ?";

	@After
	public void close() throws Exception {
		// Runs after every test, so each test starts with only the windows it opens.
		Program.closeWindows();
	}

	/** The components of the type in the container, in order. */
	static <T extends Component> List<T> all(Container in, Class<T> type) {
		// Searches depth first in component order. A matching component is added and its children
		// are not searched, so a match nested inside another match is never returned. Index
		// lookups such as fields.get(0) depend on this order.
		List<T> found = new ArrayList<T>();
		for (Component c : in.getComponents())
			if (type.isInstance(c))
				found.add(type.cast(c));
			else if (c instanceof Container)
				found.addAll(all((Container) c, type));
		return found;
	}

	static void edt(Runnable run) throws Exception {
		// Program.onEDT takes code that returns a value, so the Runnable is wrapped to return null
		// and void steps can use the same helper.
		Program.onEDT(() -> {
			run.run();
			return null;
		});
	}

	/** Types the text into the field and leaves it, which commits a bound field. */
	static void type(JTextField field, String text) throws Exception {
		edt(() -> {
			field.setText(text);
			// Calls every focus listener's focusLost directly, as if focus had left the field,
			// without the window having to own focus. A binding that commits on focus loss then
			// writes the text to its model.
			for (FocusListener l : field.getFocusListeners())
				l.focusLost(new FocusEvent(field, FocusEvent.FOCUS_LOST));
		});
	}

	@Test
	public void newSubjectProposesTheNextIdIsStoredOnceByNewSessionThenOkAndNotOnCancel() throws Exception {
		UI main = Program.start();
		Prefs prefs = Prefs.getPrefs();
		List<String> custom = prefs.getCustomFields();
		prefs.setCustomFields(Arrays.asList("Nsj school"));
		try {
			// max(subject) is null when no SubjectInfo row exists, which is why the ID falls back
			// to 1. If the highest stored ID is 640002, the frame must propose 640003.
			Integer max = (Integer) Program.query("select max(subject) from SubjectInfo").get(0);
			Program.click(main, "New Subject");
			ViewSubjectFrame frame = Program.window(ViewSubjectFrame.class);
			// In traversal order, the fields are the subject ID, the full name, the birth date and
			// then the one custom field set just above.
			List<JTextField> fields = all(frame, JTextField.class);
			int id = max == null ? 1 : max + 1;
			assertEquals(id, ((JFormattedTextField) fields.get(0)).getValue());
			// The frame splits the name into first name Nia and last name Newsubj, as the later
			// query by last name and the firstName check confirm.
			type(fields.get(1), "Nia Newsubj");
			// GregorianCalendar months start at zero, so this is 4 March 2015 at midnight.
			Calendar born = new GregorianCalendar(2015, 2, 4);
			edt(() -> ((JFormattedTextField) fields.get(2)).setValue(born.getTime()));
			SubjectInfo age = new SubjectInfo();
			age.setBirthDate(born);
			// The expected label comes from ageString for a subject with the same birth date, so
			// the check follows whatever age that gives today instead of a fixed text.
			assertNotNull(Program.find(frame, JLabel.class, SubjectInfo.ageString(age.getAge())));
			Program.click(frame, "Male");
			type(fields.get(3), "Elm");
			Program.click(frame, "New Session");
			Program.window(NewSessionFrame.class);
			Program.click(frame, "OK");
			List<?> rows = Program.query(NAMED, "Newsubj");
			// New Session stored the subject, and the following OK must not store it a second
			// time, so exactly one row is expected.
			assertEquals(1, rows.size());
			SubjectInfo stored = (SubjectInfo) rows.get(0);
			// The birth date is compared in milliseconds, so the midnight time must survive being
			// stored unchanged.
			assertEquals(Arrays.asList(id, "Nia", true, born.getTimeInMillis()), Arrays.asList(stored.getSubject(),
					stored.getFirstName(), stored.isMale(), stored.getBirthDate().getTimeInMillis()));
			assertEquals(Arrays.asList("Elm"),
					Program.query("select f from SubjectInfo s join s.customFields f where s.lastName = ?", "Newsubj"));

			Program.settle();
			Program.click(main, "New Subject");
			frame = Program.window(ViewSubjectFrame.class);
			type(all(frame, JTextField.class).get(1), "Nia Newsubjcancel");
			// This second subject has no birth date, so OK must fail with Hibernate's
			// PropertyValueException, which Hibernate throws for a null not-null property. The
			// test expects that exception to reach it through Program.click.
			try {
				Program.click(frame, "OK");
				fail("stored without a birth date");
			} catch (PropertyValueException e) {
			}
			// After the failed OK, Cancel must leave nothing stored under the new last name.
			Program.click(frame, "Cancel");
			assertEquals(0, Program.query(NAMED, "Newsubjcancel").size());
		} finally {
			// Restores the earlier custom field list for later tests.
			prefs.setCustomFields(custom);
		}
	}

	@Test
	public void newSessionStoresTheTestAndOnWindowsAsksTheServiceToPrepare() throws Exception {
		Program.start();
		SubjectInfo subject = Program.subject("Sue Sessionjob", 2016);
		Program.save(subject);
		// Starts the new-session flow straight from NewTestAction with the saved subject in a
		// ValueHolder, without using the main window.
		edt(() -> new NewTestAction(new ValueHolder(subject)).actionPerformed(null));
		NewSessionFrame type = Program.window(NewSessionFrame.class);
		Program.click(type, "Auditory T.O.V.A. Test");
		Program.click(type, "Next>>");
		TestEntryFrame entry = Program.window(TestEntryFrame.class);
		List<JTextField> medication = all(Program.find(entry, MedicationPanel.class, null), JTextField.class);
		edt(() -> {
			entry.testerText.setText("Tom Tester");
			entry.commentsArea.setText("calm");
			// An unreadable date makes the first Next>> store nothing, as the zero count below
			// checks.
			entry.testDateText.setText("not a date");
			medication.get(0).setText("Medicine");
			medication.get(1).setText("10");
			medication.get(2).setText("4");
		});
		Program.click(entry, "Add");
		Program.click(entry, "Advanced");
		// The spinner value 2 is checked later as the stored test's format.
		edt(() -> Program.find(entry.advanced, JSpinner.class, null).setValue(2));
		Program.click(entry.advanced, "OK");
		Program.click(entry, "Next>>");
		String where = "from TestInfo where subject.subjectid = ?";
		assertEquals(0, Program.query(where, subject.getSubjectid()).size());

		String os = System.getProperty("os.name");
		// Port 0 takes any free port. The socket accepts one pending connection and only on
		// loopback. service.port tells ServiceConnect where to connect.
		try (ServerSocket service = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			System.setProperty("service.port", "" + service.getLocalPort());
			// A Windows os.name sends the save down the path that asks the service to prepare. The
			// real value is put back right after the click and again in finally in case the click
			// throws.
			System.setProperty("os.name", "Windows 10");
			edt(() -> entry.testDateText.setText("2021-06-07"));
			Program.click(entry, "Next>>");
			System.setProperty("os.name", os);
			// accept gives up after 10 seconds with a SocketTimeoutException, so the test fails
			// instead of hanging.
			service.setSoTimeout(10000);
			try (Socket s = service.accept()) {
				assertEquals("PREPARE", new BufferedReader(new InputStreamReader(s.getInputStream())).readLine());
			}
		} finally {
			System.setProperty("os.name", os);
			System.clearProperty("service.port");
		}
		TestInfo test = (TestInfo) Program.query(where, subject.getSubjectid()).get(0);
		// isVisual is false because the auditory test was chosen, and the year comes from the date
		// typed on the second try.
		assertEquals(Arrays.asList("Tom Tester", false, 2, "calm", 2021), Arrays.asList(test.getTester(),
				test.isVisual(), test.getFormat(), test.getComments(), test.getDate().get(Calendar.YEAR)));
		assertEquals(Arrays.asList("Medicine"), Program
				.query("select m.name from TestInfo t join t.medications m where t.subject.subjectid = ?", subject.getSubjectid()));
	}

	@Test
	public void existingSubjectSearchesSortsAndStartsASessionForTheChosenOne() throws Exception {
		UI main = Program.start();
		SubjectInfo amy = Program.subject("Amy Exsubja", 1971), bob = Program.subject("Bob Exsubjb", 1972);
		// Bob gets an explicit ID; Amy keeps the one Program.subject gives.
		bob.setSubject(640002);
		Program.save(amy, bob);
		Program.settle();
		Program.click(main, "Existing Subject");
		SelectSubjectsFrame frame = Program.window(SelectSubjectsFrame.class);
		JTextField search = Program.find(frame, JTextField.class, null);
		edt(() -> {
			// Lower-case exsubj must match both last names. postActionEvent fires the field's
			// action listeners as Enter would.
			search.setText("exsubj");
			search.postActionEvent();
		});
		assertEquals(2, frame.subjects.getRowCount());
		JTableHeader header = frame.subjects.getTableHeader();
		int birthdate = frame.subjects.getColumnModel().getColumnIndex("Birthdate");
		// Each pass clicks two pixels inside the Birthdate header. The first click puts Amy, born
		// 1971, first; the second reverses the order and puts Bob, born 1972, first.
		for (String first : new String[] { "Exsubja", "Exsubjb" }) {
			edt(() -> header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED, 0, 0,
					header.getHeaderRect(birthdate).x + 2, 2, 1, false)));
			assertEquals(first, ((SubjectInfo) ((SubjectTableModel) frame.subjects.getModel()).getRow(0)).getLastName());
		}
		// Stays disabled until a row is selected.
		assertFalse(Program.find(frame, AbstractButton.class, "New Session").isEnabled());
		// After the second sort, row 0 is Bob, so the session that opens must be his.
		edt(() -> frame.subjects.setRowSelectionInterval(0, 0));
		Program.click(frame, "New Session");
		Program.click(Program.window(NewSessionFrame.class), "Next>>");
		assertEquals("Bob Exsubjb", Program.window(TestEntryFrame.class).subjectInfo.getName());
	}

	@Test
	public void viewSubjectSavesEditsAndDeletesTestsAndTheSubject() throws Exception {
		Program.start();
		SubjectInfo subject = Program.subject("Val Viewsubj", 2012);
		Program.save(subject, Program.test(subject, "Vt1", 1), Program.test(subject, "Vt2", 2));
		ViewSubjectFrame frame = Program.onEDT(() -> new ViewSubjectFrame(subject));
		JTable tests = Program.find(frame, JTable.class, null);
		List<AbstractButton> buttons = all(frame, AbstractButton.class);
		// Keeps only the View, Delete and Compare buttons, in component order.
		buttons.removeIf(b -> !Arrays.asList("View", "Delete", "Compare").contains(b.getText()));
		List<AbstractButton> actions = buttons.subList(1, 4); // the subject's Delete comes first
		// Each row gives how many leading table rows to select, then the expected enabled states
		// of actions 0, 1 and 2. Action 1, clicked below to delete a test, is enabled for one or
		// for two selected rows.
		for (Object[] selected : new Object[][] { { 0, false, false, false }, { 1, true, true, false },
				{ 2, false, true, true } }) {
			edt(() -> {
				tests.clearSelection();
				if ((Integer) selected[0] > 0)
					tests.addRowSelectionInterval(0, (Integer) selected[0] - 1);
			});
			for (int i = 0; i < 3; i++)
				assertEquals(selected[i + 1], actions.get(i).isEnabled());
		}
		edt(() -> tests.setRowSelectionInterval(0, 0));
		// Presets the reply to the confirmation dialog that the delete opens.
		Program.answer("OK");
		// invokeLater, not edt, lets the click wait on its modal confirmation without blocking
		// this thread, which polls the table meanwhile.
		SwingUtilities.invokeLater(() -> actions.get(1).doClick(0));
		// Polls for at most 100 times 100 ms, which is 10 seconds, until one test row remains.
		for (int i = 0; i < 100 && tests.getRowCount() != 1; i++)
			Thread.sleep(100);
		String where = "select tester from TestInfo where subject.subjectid = ?";
		assertEquals(Arrays.asList("Vt2"), Program.query(where, subject.getSubjectid()));

		// A list model opened and filtered before the edit must show the new first name once OK
		// has saved it.
		SubjectListModel open = Program.onEDT(() -> new SubjectListModel());
		Program.onEDT(() -> {
			open.sort("lastName");
			open.setSearchTerm("Viewsubj");
			return null;
		});
		type(all(frame, JTextField.class).get(1), "Vera Viewsubj");
		Program.click(frame, "Male");
		Program.click(frame, "OK");
		Program.settle();
		assertEquals("Vera", ((SubjectInfo) open.getElementAt(0)).getFirstName());
		SubjectInfo stored = (SubjectInfo) Program.query(NAMED, "Viewsubj").get(0);
		assertEquals(Arrays.asList("Vera", true), Arrays.asList(stored.getFirstName(), stored.isMale()));

		// A second frame on the stored copy. Its first Delete button is the subject's, and once
		// deleted the frame stops being displayable, which the loop waits for for up to 10
		// seconds.
		ViewSubjectFrame again = Program.onEDT(() -> new ViewSubjectFrame(stored));
		Program.answer("OK");
		Program.clickLater(again, "Delete");
		for (int i = 0; i < 100 && again.isDisplayable(); i++)
			Thread.sleep(100);
		assertEquals(0, Program.query(NAMED, "Viewsubj").size());
	}
}
