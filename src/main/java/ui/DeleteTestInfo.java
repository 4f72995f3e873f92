/*
 * Confirms with the user and then, in a transaction, removes the test from its subject and deletes
 * it; the method returns whether the delete went ahead.
 */
package ui;

import data.SessionInfo;
import data.SubjectInfo;

import javax.swing.JOptionPane;

import org.hibernate.LockMode;
import org.hibernate.Session;

/**
 * Handles deleting data for one test from the database.
 */
public class DeleteTestInfo {

	public static boolean confirm(SessionInfo test) {
		int choice = JOptionPane.showConfirmDialog(null,
				"Are you sure you want to delete "
						+ test.getSubject().getName()
						+ "'s test from "
						+ test.getDate().getTime(), "Delete Test",
				JOptionPane.OK_CANCEL_OPTION);
		if (choice != JOptionPane.OK_OPTION)
			return false;
		deleteTest(test);
		return true;
	}

	@Transactional
	private static void deleteTest(SessionInfo test) {
		Session session = TransactionalAspect.getCurrentSession();
		SubjectInfo subject = test.getSubject();
		// The subject is locked for update before its sessions collection changes. Removing the
		// test from that collection before the delete keeps the subject from still holding a
		// reference to the deleted session.
		session.lock(subject, LockMode.UPGRADE);
		subject.getSessions().remove(test);
		session.delete(test);
	}

}
