/*
 * Opens a comparison window on all the sessions currently selected in the given table.
 */
package ui;

import data.SessionInfo;

import java.awt.event.ActionEvent;

import javax.swing.JTable;

public class CompareSessionAction extends SelectionAction<SessionInfo> {

	public CompareSessionAction(String label, JTable table) {
		super(label, table);
	}

	public void actionPerformed(ActionEvent e) {
		new CompareSessionsFrame(getSelections());
	}

}
