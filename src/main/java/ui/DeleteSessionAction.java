/*
 * Asks once for each selected session and deletes it only if confirmed; cancelling one skips just
 * that session and continues.
 */
package ui;

import data.SessionInfo;

import java.awt.event.ActionEvent;

import javax.swing.JTable;

/**
 * Action for deleting test data.
 */
public class DeleteSessionAction extends SelectionAction<SessionInfo> {

	public DeleteSessionAction(String label, JTable table) {
		super(label, table);
	}

	public void actionPerformed(ActionEvent e) {
		for (SessionInfo s : getSelections())
			DeleteTestInfo.confirm(s);
	}

}
