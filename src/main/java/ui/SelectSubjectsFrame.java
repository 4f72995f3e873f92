package ui;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * The main window's "Existing Subject": pick a subject and start a new session for it.
 */
public class SelectSubjectsFrame extends SubjectsFrame {

	public SelectSubjectsFrame() {
		// subjectSelection is usable here because the SubjectsFrame constructor has already run.
		super("Existing Subject");

		// Enabled only while a subject is selected.
		NewTestAction newTest = new NewTestAction(subjectSelection);
		JPanel buttons = new JPanel();
		buttons.add(new JButton(newTest));
		buttons.add(new JButton(new DisposeAction(this, "Cancel")));
		add(buttons, BorderLayout.SOUTH);
		// Runs after the button exists, so its starting state follows the current selection.
		trackSelectionEmpty(subjectSelection, newTest);

		pack();
		setLocationRelativeTo(null);
		setVisible(true);
	}
}
