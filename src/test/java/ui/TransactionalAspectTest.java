/*
 * Checks that a @Transactional method keeps its transaction whole while another thread runs the
 * same method during it, so that both subjects end up stored.
 */
package ui;

import static org.junit.Assert.*;

import org.junit.Test;

import data.SubjectInfo;

public class TransactionalAspectTest {

	/** Runs the step, stores the subject and finds it by its last name, in one transaction. */
	@Transactional
	static int runSaveAndFind(Runnable step, SubjectInfo subject) {
		step.run();
		Program.save(subject);
		return Program.query(SubjectJobsTest.NAMED, subject.getLastName()).size();
	}

	@Test
	public void callsNestedInACallOrOnAnotherThreadMeanwhileLeaveItsTransactionWhole() throws Exception {
		Program.start();
		// The outer call starts and joins this thread, so the two transactions overlap in time; a
		// count of 1 shows that each query sees its own save.
		Thread other = new Thread(() -> runSaveAndFind(() -> { }, Program.subject("Oto Othertx", 1991)));
		assertEquals(1, runSaveAndFind(() -> {
			other.start();
			try {
				other.join();
			} catch (InterruptedException e) {
			}
		}, Program.subject("Nel Nestedtx", 1990)));
		assertEquals(1, Program.query(SubjectJobsTest.NAMED, "Othertx").size());
		assertEquals(1, Program.query(SubjectJobsTest.NAMED, "Nestedtx").size());
	}
}
