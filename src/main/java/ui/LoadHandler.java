package ui;

import data.Prefs;
import data.SessionInfo;
import data.SubjectInfo;
import data.TestInfo;

import file.Tova7File;

import java.awt.Component;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ProgressMonitor;
import javax.swing.SwingUtilities;

import org.hibernate.Session;
import org.hibernate.criterion.Example;

/**
 * A handler that loads a set of T.O.V.A. files.  This is done in a separate
 * thread, while a progress monitor shows how far the import has got.  Any
 * duplicates are saved for post-processing, and then, once the files are
 * loaded, the post-processing is done, resolving duplicates with
 * a {@link ResolveDuplicatesFrame}.
 */
public class LoadHandler implements FileHandler {
	/**
	 * Each entry pairs by index with the same entry in dupSubjects: the test at i was loaded
	 * against the candidate subjects at i.
	 */
	private ArrayList<SessionInfo> dupTests;
	private ArrayList<ArrayList<SubjectInfo>> dupSubjects;
	private Component parent;

	public LoadHandler(Component parent) {
		this.parent = parent;
	}
	
	public void handleFiles(final File[] files) {
		// The monitor's maximum is the file count, so each handled file advances it by exactly
		// one.
		final ProgressMonitor progress = new ProgressMonitor(parent, "Importing TOVA 7 files", "Setting up...", 0, files.length);
		progress.setProgress(0);
		Tova7File.useAnticipatoryTime(Prefs.getPrefs().getAnticipatoryTime());
		
		// Files are read off the event thread; every UI update below goes back through
		// invokeLater.
		new Thread() {
			public void run() {
				Runnable done = new Runnable() {
					// Only touched on the event thread, so the counter needs no locking.
					private int current = 0;
					public void run() { progress.setProgress(++current); }
				};
				
				for (final File file: files) {
					// Cancelling stops before the next file, but files already handled stay saved
					// and finished() still runs.
					if (progress.isCanceled()) break;
					
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							progress.setNote("Reading " + file.getName() + "...");
						}
					});
					
					// A file that fails to load still counts as done, so the bar always reaches
					// the file count.
					handleFile(file);
					SwingUtilities.invokeLater(done);
				}
				
				// At this point, one or more files have been handled, and any
				// duplicates have been saved; their frame is built on the event thread
				SwingUtilities.invokeLater(new Runnable() {
					public void run() { finished(); }
				});
			}
		}.start();
	}
	
	/**
	 * Handle a single file.  Read the test info and either save it (with a new
	 * subject or an existing matching one), ignore it if it duplicates an
	 * existing test, or remember it as a duplicate to be resolved later.
	 * 
	 * @param file the file to load
	 */
	@Transactional
	private void handleFile(File file) {
		TestInfo test;
		Session session = TransactionalAspect.getCurrentSession();
		
		
		// Load up the test, and find a similar subject
		try (InputStream in = new FileInputStream(file)) {
			// Any read or parse failure skips just this file; nothing is saved for it.
			test = Tova7File.load(in);
		} catch (Exception | AssertionError e) {
			e.printStackTrace();
			return;
		}
		
		SubjectInfo loaded_subject = test.getSubject();
		// Query by example with the name, group and subject number excluded, so candidates match
		// on the remaining properties only.
		List subjects = session.createCriteria(SubjectInfo.class).
							add(Example.create(loaded_subject).
									excludeProperty("firstName").
									excludeProperty("middleName").
									excludeProperty("lastName").
									excludeProperty("group").
									excludeProperty("subject")).
							list();
		
		// No candidate at all means a new subject, which must be saved before the test that refers
		// to it.
		if (subjects.isEmpty()) {
			// No existing subject with the given name was found
			session.save(loaded_subject);
			session.save(test);
		} else {
			// One or more "obvious" matches were found.
			for (Object obj: subjects) {
				// Check each test against any pre-existing session
				SubjectInfo subject = (SubjectInfo) obj;
				// An identical existing test on any candidate drops the new one silently, so
				// re-importing the same file adds nothing.
				for (SessionInfo t: subject.getSessions()) {
					if (test.same(t)) {
						System.err.println("Load: ignoring duplicate test");
						return;
					}
				}
			}

			// The test didn't duplicate any existing test.  See if any of the subjects
			// is *really* close...
			for (Object obj: subjects) {
				SubjectInfo subject = (SubjectInfo) obj;
				if (!nameMatches(subject.getLastName(), loaded_subject.getLastName())) continue;
				if (!nameMatches(subject.getMiddleName(), loaded_subject.getMiddleName())) continue;
				if (!nameMatches(subject.getFirstName(), loaded_subject.getFirstName())) continue;
				if (subject.getGroup() != loaded_subject.getGroup()) continue;
				if (subject.getSubject() != loaded_subject.getSubject()) continue;
				
				// Match!  We can bet that this is the same subject, so attach the test to it
				// and save it.
				test.setSubject(subject);
				session.save(test);
				return;
			}
			
			// No matches -- add the test to   the list of problems....
			if (dupTests == null) dupTests = new ArrayList<SessionInfo>();
			if (dupSubjects == null) dupSubjects = new ArrayList<ArrayList<SubjectInfo>>();
			dupTests.add(test);
			// Copy the query result so the stored candidate list stays apart from the session's
			// list.
			dupSubjects.add(new ArrayList(subjects));
		}
	}

	/**
	 * Check whether two strings match.  Both can be null, but if one is null
	 * and the other isn't, the match fails.
	 * @param name1
	 * @param name2
	 * @return true if the names match
	 */
	private boolean nameMatches(String name1, String name2) {
		// Two missing names count as a match; only one missing does not.
		if (name1 == null && name2 == null) return true;
		if (name1 == null || name2 == null) return false;
		return name1.equals(name2);
	}

	/**
	 * If any duplicates were found, show a {@link ResolveDuplicatesFrame}
	 * so that the user can resolve them.
	 */
	@Transactional
	private void finished() {
		// Candidates were loaded in earlier sessions, so each is refreshed here before its name
		// and fields are read.
		Session session = TransactionalAspect.getCurrentSession();
		// If there were duplicates
		if (dupTests != null && !dupTests.isEmpty()) {
			// Allow the user to resolve them
			ResolveDuplicatesFrame dupsFrame = new ResolveDuplicatesFrame();
			for (int i=0; i < dupTests.size(); i++) {
				SessionInfo t = dupTests.get(i);
				SubjectInfo subject = t.getSubject();
				System.out.println("Imported " + subject.getName());
				for (SubjectInfo s: dupSubjects.get(i)) {
					session.refresh(s);
					System.out.println("  Dup " + s.getName() + " with " + subject.getName());
					if (s.getGroup() != subject.getGroup()) {
						System.out.println("  group " + s.getGroup() + " != " + subject.getGroup());
					}
					if (s.getSubject() != subject.getSubject()) {
						System.out.println("  subject " + s.getSubject() + " != " + subject.getSubject());
					}
				}
			}
			dupsFrame.addProblems(dupTests, dupSubjects);
			// Clear the lists so a later import starts empty instead of re-showing these problems.
			dupTests = null;
			dupSubjects = null;
			dupsFrame.pack();
			dupsFrame.setLocationRelativeTo(null);
			dupsFrame.setVisible(true);
		}
	}
}
