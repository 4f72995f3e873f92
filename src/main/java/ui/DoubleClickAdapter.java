package ui;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;

/**
 * A MouseAdapter that runs its Action when a mouse button is double clicked.
 */
public class DoubleClickAdapter extends MouseAdapter {

	private final Action action;

	public DoubleClickAdapter(Action action) {
		this.action = action;
	}

	public void mouseClicked(MouseEvent e) {
		// Only exactly two clicks count; a triple click does nothing, as does any click while the
		// action is disabled.
		if (action.isEnabled() && e.getClickCount() == 2) {
			// The action command is null; the source, time and modifiers are taken from the mouse
			// event.
			ActionEvent ae = new ActionEvent(e.getSource(),
					ActionEvent.ACTION_PERFORMED, null, e.getWhen(), e
							.getModifiers());
			action.actionPerformed(ae);
		}
	}

}
