/*
 * Gives a panel for entering medications, with three text fields and an Add button above a list.
 * Add reads dosage and interval as doubles, appends a new Medication to the list passed in, shows
 * it as a text row, and then clears the fields. The caller keeps that same list, so each entry
 * added here is already in it.
 */
package ui;

import data.Medication;

import java.awt.BorderLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * Enters medications (name, dosage, interval) into a list, and shows the list.
 */
public class MedicationPanel extends JPanel {

	public MedicationPanel(final ArrayList<Medication> medications) {
		super(new BorderLayout());
		setBorder(BorderFactory.createTitledBorder("Medications"));
		final JTextField name = new JTextField(15);
		final JTextField dosage = new JTextField(5);
		final JTextField interval = new JTextField(5);
		// Holds only the display strings. The Medication objects go to medications, so the two
		// grow in step without being linked.
		final DefaultListModel shown = new DefaultListModel();

		JPanel fields = new JPanel();
		fields.add(new JLabel("Name:"));
		fields.add(name);
		fields.add(new JLabel("Dosage:"));
		fields.add(dosage);
		fields.add(new JLabel("Interval:"));
		fields.add(interval);
		fields.add(new JButton(new AbstractAction("Add") {
			public void actionPerformed(ActionEvent e) {
				Medication m;
				try {
					// The text is trimmed, so " 2.5 " parses. An empty or non-numeric dosage or
					// interval throws NumberFormatException, which beeps and adds nothing.
					m = new Medication(name.getText().trim(),
							Double.parseDouble(dosage.getText().trim()),
							Double.parseDouble(interval.getText().trim()), false);
				} catch (NumberFormatException ex) {
					// Dosage and interval must be numbers; nothing is added.
					Toolkit.getDefaultToolkit().beep();
					return;
				}
				medications.add(m);
				shown.addElement(m.getName() + ", " + m.getDosage() + ", " + m.getInterval());
				name.setText("");
				dosage.setText("");
				interval.setText("");
			}
		}));
		add(fields, BorderLayout.NORTH);

		JList list = new JList(shown);
		list.setVisibleRowCount(3);
		add(new JScrollPane(list), BorderLayout.CENTER);
	}
}
