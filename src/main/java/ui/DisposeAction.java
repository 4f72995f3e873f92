package ui;

import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * An action that disposes of a window, e.g. a Cancel button.
 */
public class DisposeAction extends AbstractAction {
	private final Window window;

	public DisposeAction(Window window, String name) {
		super(name);
		this.window = window;
	}

	/**
	 * Only disposes, so an OK action must store its values before this runs.
	 */
	public void actionPerformed(ActionEvent e) {
		window.dispose();
	}
}
