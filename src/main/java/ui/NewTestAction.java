package ui;

import com.jgoodies.binding.value.ValueModel;

import data.SubjectInfo;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.hibernate.LockMode;

/**
 * A simple action to create a new test session for a given subject
 */
public class NewTestAction extends AbstractAction {
	private ValueModel selection;
	
	/**
	 * Create a new test action, watching the given selection
	 * @param selection the subject to create a test for
	 */
	public NewTestAction(ValueModel selection) {
		super("New Session");
		this.selection = selection;
	}
	
	public void actionPerformed(ActionEvent e) {
		SubjectInfo subject = (SubjectInfo) selection.getValue();
		if (subject == null) return; // no selection
		actionPerformed(subject);
	}
	
	@Transactional
	private void actionPerformed(SubjectInfo subject) {
		// Reattach the subject to the current session without a write lock, so its lazy data can
		// be read by the frames that follow.
		TransactionalAspect.getCurrentSession().lock(subject, LockMode.READ);
		new NewSessionFrame(subject);
	}
}
