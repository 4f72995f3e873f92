/*
 * Steps the user through imported sessions one at a time, asking whether each session's subject is
 * the same as one of a list of existing subjects, and saves the answers once the last one is
 * confirmed. tests, problems and solutions are parallel lists indexed by session, and shown holds
 * the index on screen. Calls must come in order: addProblems, then pack, which builds the
 * navigation buttons and shows the first session, and only then showing the frame.
 */
package ui;

import data.SessionInfo;
import data.SubjectInfo;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.text.DateFormat;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import org.hibernate.Session;

public class ResolveDuplicatesFrame extends JFrame {

	private static final DateFormat dateFormat =
		DateFormat.getDateInstance();

	JPanel imported, buttons;
	Box existing;
	ArrayList<JRadioButton> existingButtons = new ArrayList<JRadioButton>();
	JRadioButton none;
	JLabel progress;
	JButton back, next;

	/**
	 * -1 until pack shows the first session; pack relies on it to build its buttons once.
	 */
	int shown = -1;
	ArrayList<SessionInfo> tests;
	/**
	 * For each session, the candidate existing subjects, in the order their radio buttons are
	 * built.
	 */
	ArrayList<ArrayList<SubjectInfo>> problems;
	/**
	 * For each session, the chosen existing subject, or null for none of the above; every entry
	 * starts as null.
	 */
	ArrayList<SubjectInfo> solutions;
	
	public ResolveDuplicatesFrame() {
		super("Resolve Duplicates");
		this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		JPanel top = new JPanel(new BorderLayout());
		top.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
		top.add(new JLabel("Is the imported subject:"),BorderLayout.NORTH);
		top.add((imported = new JPanel()),BorderLayout.WEST);
		JPanel middle = new JPanel(new BorderLayout());
		middle.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
		middle.add(new JLabel("the same as the existing subject:"),
			BorderLayout.NORTH);
		middle.add((existing = Box.createVerticalBox()),BorderLayout.WEST);
		middle.add(new JCheckBox("Use imported subject information\n" +
				"instead of existing subject information"),
				BorderLayout.SOUTH);
		buttons = new JPanel();
		add(top,BorderLayout.NORTH);
		add(middle,BorderLayout.CENTER);
		add(buttons,BorderLayout.SOUTH);
	}

	/**
	 * Must be called before pack().
	 */
	public void addProblems(ArrayList<SessionInfo> tests,
			ArrayList<ArrayList<SubjectInfo>> problems) {
		this.tests = tests;
		this.problems = problems;
		solutions = new ArrayList<SubjectInfo>();
		for (int i = 0; i < tests.size(); i++) solutions.add(null);
	}

	/**
	 * Does nothing when i is already shown or past the end. The progress label and back button
	 * exist only when pack found more than one session.
	 */
	public void showTest(int i) {
		if (i == shown) return;
		if (i >= tests.size()) return;
		shown = i;

		if (progress != null) progress.setText((i+1)+"/"+tests.size());
		if (back != null) back.setEnabled(i > 0);
		// On the last session the next button reads "Done", since nextProblem then saves and
		// closes.
		if (i == tests.size() - 1) next.setText("Done");
		else next.setText("Next>>");
		
		SessionInfo t = tests.get(i);
		SubjectInfo subject = t.getSubject();
		imported.removeAll();
		imported.add(new JLabel(subject.getName()));
		imported.add(new JLabel(dateFormat.format(subject.getBirthDate().getTime())));
		imported.add(new JLabel(subject.isMale() ? "Male" : "Female"));
		imported.add(new JLabel(Integer.toString(subject.getSubject())));
		imported.add(new JButton("Details"));

		ButtonGroup group = new ButtonGroup();
		ArrayList<SubjectInfo> subjects = problems.get(i);
		SubjectInfo solution = solutions.get(i);
		existing.removeAll();
		existingButtons.clear();
		for (SubjectInfo s : subjects) {
			JPanel subj = new JPanel();
			JRadioButton radio = new JRadioButton(s.getName());
			group.add(radio);
			existingButtons.add(radio);
			subj.add(radio);
			// The saved choice is matched by identity, so returning to a session reselects the
			// radio the user picked.
			if (s == solution) radio.setSelected(true);
			subj.add(new JLabel(Integer.toString(s.getSubject())));
			subj.add(new JButton("Details"));
			existing.add(subj);
		}

		JPanel subj = new JPanel();
		// A new "none" button for each test: one still selected in an earlier test's group would
		// stay selected beside this test's choice.
		none = new JRadioButton("None of the above");
		group.add(none);
		subj.add(none);
		// With no saved choice, the default answer is none of the above.
		if (solution == null) none.setSelected(true);
		existing.add(subj);
		// The panels change while the frame shows: lay them out and paint them anew.
		validate();
		repaint();
	}

	public SubjectInfo getSelectedSubject() {
		// existingButtons holds the candidate radios in the same order as problems.get(shown), so
		// index i maps straight to a subject; the "none" radio is not in that list, so picking it
		// gives null.
		for (int i = 0; i < existingButtons.size(); i++) {
			if (existingButtons.get(i).isSelected())
				return problems.get(shown).get(i);
		}
		return null;
	}

	public void nextProblem() {
		// The current choice is stored before moving, so it survives going back and forth.
		solutions.set(shown, getSelectedSubject());
		if (shown == tests.size() - 1) {
			save();
			dispose();
		} else showTest(shown + 1);
	}

	public void previousProblem() {
		solutions.set(shown, getSelectedSubject());
		if (shown > 0) showTest(shown - 1);
	}

	@Transactional
	public void save() {
		Session session = TransactionalAspect.getCurrentSession();
		// A null answer saves the imported subject as a new record; otherwise the session is
		// pointed at the chosen existing subject. Either way the session itself is then saved.
		for (int i = 0; i < tests.size(); i++) {
			SessionInfo test = tests.get(i);
			SubjectInfo subject = solutions.get(i);
			if (subject == null) session.save(test.getSubject());
			else test.setSubject(subject);
			session.save(test);
		}
	}

	@Override
		public void pack() {
			if (shown == -1) {
				// With a single session there is no progress label or back button.
				if (tests.size() > 1) {
					progress = new JLabel();
					buttons.add(progress);
					back = new JButton(new AbstractAction("<<Back") {
						public void actionPerformed(ActionEvent e) {
							previousProblem();
						}
					});
					buttons.add(back);
				}
				next = new JButton(new AbstractAction("Next>>") {
					public void actionPerformed(ActionEvent e) {
						nextProblem();
					}
				});
				buttons.add(next);
				buttons.add(new JButton(new DisposeAction(this, "Cancel")));
				// For a non-empty list, showing session 0 sets shown to 0, so a later pack call
				// skips this block.
				showTest(0);
			}
			super.pack();
		}
}
