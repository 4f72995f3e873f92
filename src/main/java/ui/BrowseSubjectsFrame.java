/*
 * Builds the main subject-browsing window, with a column of buttons on the east edge wired to
 * actions on the inherited subject list and tests table. Export is enabled only while exactly one
 * test row is selected, and Compare only while two or more are. Delete or Backspace on either list
 * runs that list's delete action. The constructor packs and shows the frame, then maximizes it.
 */
package ui;

import data.SubjectInfo;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.KeyStroke;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import reports.AnalysisXMLReader;

public class BrowseSubjectsFrame extends SubjectsFrame {

	public BrowseSubjectsFrame() {

		super("Subjects");

		Box buttons = Box.createVerticalBox();
		add(buttons, BorderLayout.EAST);

		buttons.add(new JButton(new AbstractAction("New Subject") {
			public void actionPerformed(ActionEvent e) {
				new ViewSubjectFrame();
			}
		}));

		buttons.add(new JButton(viewSubject));

		Action deleteSubjectAction = new AbstractAction("Delete Subject") {
			public void actionPerformed(ActionEvent e) {
				// When no subject is selected nothing happens, so the key binding and the button
				// do no harm on an empty selection.
				SubjectInfo subject = subjectSelection.getSelection();
				if (subject != null)
					DeleteSubjectInfo.confirm(subject);
			}
		};
		addDeleteHandler(subjects, deleteSubjectAction);
		buttons.add(new JButton(deleteSubjectAction));

		// The tests table gets the key bindings only; no button deletes a test.
		addDeleteHandler(tests, new DeleteSessionAction("Delete Test", tests));

		buttons.add(Box.createRigidArea(new Dimension(0, 10)));

		NewTestAction newTest = new NewTestAction(subjectSelection);
		buttons.add(new JButton(newTest));

		CompareSessionAction compare = new CompareSessionAction("Compare Sessions", tests);
		buttons.add(new JButton(compare));

		buttons.add(Box.createRigidArea(new Dimension(0, 10)));

		// Import and Export share one chooser, so each opens in the directory the other last used.
		JFileChooser filechooser = new JFileChooser();
		filechooser.setMultiSelectionEnabled(true);

		FileHandler loadHandler = new LoadHandler(this);
		FileAction load = new FileAction("Import", loadHandler).setFileChooser(filechooser);
		buttons.add(new JButton(load));

		FileHandler saveHandler = new SaveHandler(tests, sessionList).setReport(new AnalysisXMLReader());
		final FileAction save = new FileAction("Export", saveHandler).setFileChooser(filechooser);
		buttons.add(new JButton(save));

		buttons.add(Box.createRigidArea(new Dimension(0, 10)));

		buttons.add(new JButton(new AbstractAction("Interventions") {
			public void actionPerformed(ActionEvent e) {
				new ViewInterventionsFrame();
			}
		}));

		buttons.add(new JButton(new AbstractAction("Help") {
			public void actionPerformed(ActionEvent e) {
				new HelpFrame();
			}
		}));

		trackSelectionEmpty(subjectSelection, newTest, viewSubject, deleteSubjectAction);

		tests.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			{
				// This runs once when the listener is created, so the buttons start in the right
				// state before any selection event; the event is never read, so null is fine.
				valueChanged(null);
			}

			public void valueChanged(ListSelectionEvent e) {
				// For example, 0 rows disables both, 1 row enables only Export, and 3 rows enable
				// only Compare.
				int numSelected = tests.getSelectedRowCount();
				save.setEnabled(numSelected == 1);
				compare.setEnabled(numSelected > 1);
			}
		});

		// The proportional divider location is set only after showing, because JSplitPane ignores
		// it until the pane has been laid out on screen.
		pack();
		setVisible(true);

		// Give the list of subjects 2/3 of the split.
		split.setDividerLocation(2.0 / 3);

		// Maximize the window.
		setExtendedState(getExtendedState() | Frame.MAXIMIZED_HORIZ | Frame.MAXIMIZED_VERT);
	}

	private void addDeleteHandler(JComponent component, Action action) {
		// This one string links the input map to the action map; changing it on one side breaks
		// both key bindings.
		final String name = "delete";
		InputMap map = component.getInputMap();

		// Both backspace and delete trigger the delete action.
		map.put(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0), name);

		map.put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), name);
		component.getActionMap().put(name, action);
	}

}
