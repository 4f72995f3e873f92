/*
 * Opens a preferences window that loads the current values from the shared Prefs object into a
 * spinner, a combo box, two text fields and a text area, laid out by a LabelledPanel. Nothing is
 * written back until OK, which copies every field into Prefs and disposes of the window. Cancel
 * and the close box dispose of it without writing anything. The constructor shows the window
 * itself.
 */
package ui;

import data.Prefs;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

/**
 * Edits the preferences; OK stores them, Cancel drops the changes.
 */
public class PrefsFrame extends JFrame {

	public PrefsFrame() {
		super("Preferences");
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		final Prefs prefs = Prefs.getPrefs();

		// SpinnerNumberModel throws IllegalArgumentException when the stored time lies outside 0
		// to 2000, and then the window never opens.
		final JSpinner anticipatory = new JSpinner(new SpinnerNumberModel(
				prefs.getAnticipatoryTime(), 0, 2000, 10));
		final JComboBox subjectUI = new JComboBox(Prefs.SubjectShow.values());
		subjectUI.setSelectedItem(prefs.getSubjectUI());
		final JTextField serial = new JTextField(prefs.getSerial(), 15);
		final JTextField version = new JTextField(prefs.getVersion(), 15);
		// One custom subject field name a line.
		final JTextArea custom = new JTextArea(String.join("\n", prefs.getCustomFields()), 5, 15);

		LabelledPanel fields = new LabelledPanel();
		fields.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
		fields.add("Anticipatory time (ms):", anticipatory);
		fields.add("Subject columns:", subjectUI);
		fields.add("Serial:", serial);
		fields.add("Version:", version);
		fields.add("Custom fields (one a line):", new JScrollPane(custom));
		add(fields, BorderLayout.CENTER);

		JPanel buttons = new JPanel();
		buttons.add(new JButton(new AbstractAction("OK") {
			public void actionPerformed(ActionEvent e) {
				// The cast holds because the model was built from int arguments, so its values are
				// Integers.
				prefs.setAnticipatoryTime((Integer) anticipatory.getValue());
				prefs.setSubjectUI((Prefs.SubjectShow) subjectUI.getSelectedItem());
				prefs.setSerial(serial.getText().trim());
				prefs.setVersion(version.getText().trim());
				List<String> names = new ArrayList<String>();
				// Blank lines and surrounding spaces are dropped, so "a\n\n  b " is stored as [a,
				// b].
				for (String name : custom.getText().split("\n"))
					if (name.trim().length() > 0)
						names.add(name.trim());
				prefs.setCustomFields(names);
				dispose();
			}
		}));
		buttons.add(new JButton(new DisposeAction(this, "Cancel")));
		add(buttons, BorderLayout.SOUTH);

		pack();
		setLocationRelativeTo(null);
		setVisible(true);
	}
}
