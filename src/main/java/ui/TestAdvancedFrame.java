/*
 * Holds the advanced settings of a test in package-visible fields, which other code reads once the
 * window is hidden. The spinners start from the field values, and OK copies them back before
 * hiding the window. Closing the window only hides it, so edits made without OK stay in the
 * spinners but never reach the fields. The window is built hidden and can be shown again with the
 * same contents.
 */
package ui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * The advanced settings of a new test, read by TestEntryFrame: format and timing in ms. Hidden
 * until "Advanced" shows it; OK keeps the values entered.
 */
public class TestAdvancedFrame extends JFrame {
	int format;
	int isi = 2000;
	int onTime = 100;
	/**
	 * Worked out once, at construction: 2000 - 100 = 1900. Later changes to isi or onTime do not
	 * update it, because OK reads offTime from its own spinner.
	 */
	int offTime = isi - onTime;

	private final JSpinner formatField, isiField, onTimeField, offTimeField;

	public TestAdvancedFrame(boolean visual, int format) {
		super("Advanced " + (visual ? "Visual" : "Auditory") + " Test Settings");
		setDefaultCloseOperation(HIDE_ON_CLOSE);
		this.format = format;

		formatField = new JSpinner(new SpinnerNumberModel(format, 0, 99, 1));
		isiField = new JSpinner(new SpinnerNumberModel(isi, 0, 60000, 100));
		onTimeField = new JSpinner(new SpinnerNumberModel(onTime, 0, 60000, 10));
		offTimeField = new JSpinner(new SpinnerNumberModel(offTime, 0, 60000, 10));
		LabelledPanel fields = new LabelledPanel();
		fields.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
		fields.add("Format:", formatField);
		fields.add("ISI (ms):", isiField);
		fields.add("On time (ms):", onTimeField);
		fields.add("Off time (ms):", offTimeField);
		add(fields, BorderLayout.CENTER);

		JPanel buttons = new JPanel();
		buttons.add(new JButton(new AbstractAction("OK") {
			public void actionPerformed(ActionEvent e) {
				TestAdvancedFrame.this.format = (Integer) formatField.getValue();
				isi = (Integer) isiField.getValue();
				onTime = (Integer) onTimeField.getValue();
				offTime = (Integer) offTimeField.getValue();
				setVisible(false);
			}
		}));
		add(buttons, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(null);
	}
}
