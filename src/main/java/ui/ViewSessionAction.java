/*
 * Opens a ViewTestFrame for each selected session that is a TestInfo; selections of any other
 * session type are skipped.
 */
package ui;

import data.SessionInfo;
import data.TestInfo;

import java.awt.event.ActionEvent;

import javax.swing.JTable;

public class ViewSessionAction extends SelectionAction<SessionInfo> {
	public ViewSessionAction(String name, JTable table) {
		super(name, table);
	}

	public void actionPerformed(ActionEvent e) {
		for (SessionInfo session : getSelections()) {
			if (session instanceof TestInfo)
				new ViewTestFrame((TestInfo) session);
		}
	}
}
