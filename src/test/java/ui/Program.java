package ui;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.hibernate.Query;

import com.jgoodies.binding.value.ValueHolder;

import data.Samples;
import data.SubjectInfo;
import data.TestInfo;
import file.Tova7File;

/**
 * The program as UI.main starts it, once for all GUI tests, with its data in a new home folder,
 * and the means to drive its windows.
 */
public class Program {
	/**
	 * Set once by start, for every GUI test in the JVM.
	 */
	static File home;
	static UI main;

	/** Starts the program on its first run, answering that the database is private. */
	static synchronized UI start() throws Exception {
		// Synchronized and checked, so the program starts once per JVM and later calls return the
		// same main window.
		if (main == null) {
			home = Files.createTempDirectory("home").toFile();
			// Set before UI.main, so the program's data folder is made inside the new home.
			System.setProperty("user.home", home.getPath());
			// Started before UI.main, which shows the database question as a modal dialog and
			// waits for it.
			answer("Private");
			UI.main(new String[0]);
			main = window(UI.class);
		}
		return main;
	}

	/** Runs the call on the event thread and returns its result. */
	static <T> T onEDT(Callable<T> call) throws Exception {
		AtomicReference<T> result = new AtomicReference<T>();
		AtomicReference<Exception> failure = new AtomicReference<Exception>();
		// invokeAndWait throws if called on the event thread, so onEDT must never be called from
		// there.
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.set(call.call());
			} catch (Exception e) {
				failure.set(e);
			}
		});
		// A checked exception from the call is thrown again on the caller's thread, so the test
		// fails with it.
		if (failure.get() != null)
			throw failure.get();
		return result.get();
	}

	/** Clicks the button with the text in the container, on the event thread, and waits for it. */
	static void click(Container in, String text) throws Exception {
		AbstractButton button = find(in, AbstractButton.class, text);
		assertNotNull("no button " + text, button);
		onEDT(() -> {
			// No press delay.
			button.doClick(0);
			return null;
		});
	}

	/** Clicks the button later, without waiting: for one that opens a modal dialog. */
	static void clickLater(Container in, String text) {
		AbstractButton button = find(in, AbstractButton.class, text);
		assertNotNull("no button " + text, button);
		// invokeLater, so the caller goes on while the modal dialog the click opens blocks the
		// event thread.
		SwingUtilities.invokeLater(() -> button.doClick(0));
	}

	/** Answers the next modal dialog by its button with the text, from a thread of its own. */
	static void answer(String text) {
		Thread answerer = new Thread(() -> {
			try {
				JDialog dialog = window(JDialog.class);
				// JOptionPane clears its value when told the dialog is shown: a click must come after
				settle();
				click(dialog, text);
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		// Daemon, so an answerer left waiting does not keep the JVM alive; its failure is only
		// printed.
		answerer.setDaemon(true);
		answerer.start();
	}

	/** The first component of the type, with the text where given, in the container. */
	static <T extends Component> T find(Container in, Class<T> type, String text) {
		// Depth first in component order; null when nothing matches.
		for (Component c : in.getComponents()) {
			if (type.isInstance(c) && (text == null || text.equals(text(c))))
				return type.cast(c);
			if (c instanceof Container) {
				T found = find((Container) c, type, text);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	private static String text(Component c) {
		// Only buttons and labels have text, so other components match only when no text is asked
		// for.
		return c instanceof AbstractButton ? ((AbstractButton) c).getText()
				: c instanceof javax.swing.JLabel ? ((javax.swing.JLabel) c).getText() : null;
	}

	/** Waits up to ten seconds for a showing window of the type, and returns it. */
	static <T extends Window> T window(Class<T> type) throws Exception {
		// 200 polls of 50 ms each give ten seconds.
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing())
					return type.cast(w);
			Thread.sleep(50);
		}
		// fail throws, so the return is never reached.
		fail("no " + type.getSimpleName() + " shown");
		return null;
	}

	/** Lets the event thread finish what is queued, such as the lists' reloads after a commit. */
	static void settle() throws Exception {
		// Two round trips, so work that the first queued also runs before settle returns.
		onEDT(() -> null);
		onEDT(() -> null);
	}

	/** Closes every window but the main one. */
	static void closeWindows() throws Exception {
		onEDT(() -> {
			for (Window w : Window.getWindows())
				if (w != main && w.getOwner() == null && w.isDisplayable())
					w.dispose();
			return null;
		});
	}

	/** Runs the HQL query with its parameters in order, in a transaction of its own. */
	@Transactional
	static List<?> query(String hql, Object... parameters) {
		Query query = TransactionalAspect.getCurrentSession().createQuery(hql);
		// Positional parameters are numbered from 0.
		for (int i = 0; i < parameters.length; i++)
			query.setParameter(i, parameters[i]);
		return query.list();
	}

	/** Stores the subjects and sessions in one transaction. */
	@Transactional
	static void save(Object... entities) {
		for (Object entity : entities)
			TransactionalAspect.getCurrentSession().save(entity);
	}

	/** A new subject of the name, born on 23 April of the year. */
	static SubjectInfo subject(String name, int year) {
		SubjectInfo subject = new SubjectInfo();
		subject.setName(name);
		// GregorianCalendar months count from 0: 3 is April.
		subject.setBirthDate(new GregorianCalendar(year, 3, 23));
		return subject;
	}

	/** A new visual test of the subject by the tester on the day of May 2020, without trials. */
	static TestInfo test(SubjectInfo subject, String tester, int day) {
		// Month 4 is May; the test is taken at 10:00 on the day.
		return new TestInfo(subject, 0, 0, day, tester, new GregorianCalendar(2020, 4, day, 10, 0), "", "", 1, 2000,
				100, 1900, true);
	}

	/** A format 1 test built as data.Samples builds it, of a subject born on a day of January 1977. */
	static TestInfo test(String name, int number, int born, int takenInJune) {
		SubjectInfo subject = new SubjectInfo();
		subject.setName(name);
		subject.setSubject(number);
		// Month 0 is January.
		subject.setBirthDate(new GregorianCalendar(1977, 0, born));
		TestInfo test = Samples.test(subject, 1);
		// Month 5 is June, at 10:00.
		test.setDate(new GregorianCalendar(2020, 5, takenInJune, 10, 0));
		return test;
	}

	/** The test written to a new file by Tova7File.dump. */
	static File dump(TestInfo test) throws Exception {
		File file = File.createTempFile("test", ".tst");
		try (OutputStream out = new FileOutputStream(file)) {
			Tova7File.dump(test, out);
		}
		return file;
	}

	/** Imports the files as Import does, and waits for the import's thread and the lists. */
	static void load(File... files) throws Exception {
		imported(files);
		settle();
	}

	/** Imports the files as Import does, and waits for the import's thread alone. */
	static void imported(File... files) throws Exception {
		// Threads alive before the import are excluded, so only the import's new threads are
		// joined.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		new LoadHandler(null).handleFiles(files);
		// Each new thread whose class is nested in LoadHandler is joined for at most 10 s.
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (!before.contains(t) && t.getClass().getEnclosingClass() == LoadHandler.class)
				t.join(10000);
	}

	/** Answers the next file chooser with the files, from the thread returned. */
	static Thread choose(File... files) {
		// Not a daemon: callers join it to know the chooser was answered.
		Thread chooser = new Thread(() -> {
			try {
				JFileChooser c = find(window(JDialog.class), JFileChooser.class, null);
				onEDT(() -> {
					c.setSelectedFiles(files);
					c.approveSelection();
					return null;
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		chooser.start();
		return chooser;
	}

	/** Opens Browse from the main window and selects the subject of the name there. */
	static BrowseSubjectsFrame browse(String name) throws Exception {
		click(start().getContentPane(), "Browse");
		BrowseSubjectsFrame browse = window(BrowseSubjectsFrame.class);
		onEDT(() -> {
			for (int i = 0; i < browse.subjectSelection.getSize(); i++)
				if (browse.subjectSelection.getElementAt(i).getName().equals(name))
					browse.subjectSelection.setSelectionIndex(i);
			return null;
		});
		return browse;
	}

	/** Double-clicks the component, on the event thread. */
	static void doubleClick(Component c) throws Exception {
		onEDT(() -> {
			// A click count of 2 makes it a double click.
			c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 2, false));
			return null;
		});
	}

	/** Runs later the action bound to the key in the component's input map of the condition. */
	static void press(JComponent c, int condition, KeyStroke key) {
		Action action = c.getActionMap().get(c.getInputMap(condition).get(key));
		// Runs later, so a confirmation the action opens does not block the caller; its answerer
		// must be started first.
		SwingUtilities.invokeLater(() -> action.actionPerformed(null));
	}

	/** The stored subjects that the search term finds, by last name. */
	@SuppressWarnings("unchecked")
	static List<SubjectInfo> subjects(String term) throws Exception {
		// The list model is built and queried on the event thread.
		return onEDT(() -> {
			SubjectListModel list = new SubjectListModel();
			list.sort("lastName");
			list.setSearchTerm(term);
			return list.getList();
		});
	}

	/** The number of the subject's stored sessions. */
	static int sessions(SubjectInfo subject) throws Exception {
		return onEDT(() -> new SessionListModel(new ValueHolder(subject)).getSize());
	}
}
