/*
 * Asks the user to confirm, then deletes the subject in a transaction and returns true; otherwise
 * it leaves the database untouched.
 */
package ui;

import data.SubjectInfo;

import javax.swing.JOptionPane;

/**
 * Utility for deleting SubjectInfo objects from the database.
 */
public class DeleteSubjectInfo {

	public static boolean confirm(SubjectInfo subject) {
		int choice = JOptionPane.showConfirmDialog(null,
				"Are you sure you want to delete " + subject.getName() + " "
						+ "and all their test data?", "Delete Subject",
				JOptionPane.OK_CANCEL_OPTION);
		// Any answer other than OK, including closing the dialog, returns false.
		if (choice != JOptionPane.OK_OPTION)
			return false;
		deleteSubject(subject);
		return true;

	}

	@Transactional
	private static void deleteSubject(SubjectInfo subject) {
		TransactionalAspect.getCurrentSession().delete(subject);
	}

}
