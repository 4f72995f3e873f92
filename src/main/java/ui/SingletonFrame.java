package ui;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;

/**
 * Displays a Window, allowing only one instance to be visible at a time.
 */
public class SingletonFrame extends AbstractAction {
	private final CloseListener close = new CloseListener();
	private final Class<? extends Window> frameType;
	private Window window;

	public SingletonFrame(String name, Class<? extends Window> frameType) {
		super(name);
		this.frameType = frameType;
	}

	public void actionPerformed(ActionEvent e) {
		// Only one window is kept; a later action reuses it until it is closed.
		if (window != null) { // reactivate the existing window
			window.setVisible(true);
			window.toFront();
			return;
		}
		try {
			// The frame type needs a public no-argument constructor, and the new window is not
			// shown by this call.
			window = frameType.newInstance();
		} catch(Exception ex) {
			ex.printStackTrace();
			return;
		}
		window.addWindowListener(close);
	}

	private class CloseListener extends WindowAdapter {
		CloseListener() {
			super();
		}
		/**
		 * Whenever a window belonging to a given SingletonFrame is closed, the
		 * reference to it is forgotten, allowing a new instance to be displayed.
		 */
		public void windowClosed(WindowEvent e) {
			// Fires only on dispose, not when the window is just hidden, so a hidden window is
			// still reused.
			window = null;
		}
	}
}
