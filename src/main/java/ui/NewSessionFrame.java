package ui;

import data.SubjectInfo;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/** 
 * Prompts the user which kind of session or intervention to enter.
 */
public class NewSessionFrame extends JFrame {
	/** radio for visual and auditory */
	JRadioButton visual = new JRadioButton("Visual T.O.V.A. Test"), auditory = new JRadioButton("Auditory T.O.V.A. Test");
	/** radio for intervention */
	JRadioButton intervention = new JRadioButton("Interventions Report");
	
	/**
	 * Create a new frame for selecting which kind of session to create for a subject
	 * @param subject
	 */
	public NewSessionFrame(final SubjectInfo subject) {
		super("New Session");
		// Closing only disposes this frame; the application keeps running.
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		
		// get the type of session from the user
		JPanel center = new JPanel();
		center.add(new JLabel("Session type:"));
		Box radio = Box.createVerticalBox();
		radio.add(visual);
		radio.add(auditory);
		radio.add(intervention);
		// The group allows only one of the three kinds at a time, and visual is preselected, so
		// Next always finds a choice.
		ButtonGroup types = new ButtonGroup();
		types.add(visual); types.add(auditory); types.add(intervention);
		visual.setSelected(true);
		center.add(radio);
		add(center);
		
		// buttons: previous, next, cancel (and use the default frame close)
		JPanel bottom = new JPanel();
		// Prev just closes this frame, returning to whatever was shown before it.
		bottom.add(new JButton(new DisposeAction(this, "<<Prev")));
		bottom.add(new JButton(new AbstractAction("Next>>") {
			public void actionPerformed(ActionEvent e) { newSession(subject); }
		}));
		bottom.add(new JButton(new DisposeAction(this, "Cancel")));
		add(bottom, BorderLayout.SOUTH);
		
		pack();
		setLocationRelativeTo(null);
		setVisible(true);
	}
	
	/**
	 * Create the appropriate kind of test -- either a data-entry panel or
	 * an intervention report.
	 * @param subject
	 */
	private void newSession(SubjectInfo subject) {
		// The boolean tells TestEntryFrame visual (true) or auditory (false).
		if (visual.isSelected()) new TestEntryFrame(this, subject, true);
		else if (auditory.isSelected()) new TestEntryFrame(this, subject, false);
		else if (intervention.isSelected()) new ViewInterventionsFrame();
	}
}
