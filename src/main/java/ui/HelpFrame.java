/*
 * Shows a help window with the logo, the installed version and buttons, and closing it disposes
 * only this frame.
 */
package ui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.net.URL;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import util.CheckForUpdate;

public class HelpFrame extends JFrame {

	public HelpFrame() {
		super("Help");
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		// The logo is looked up relative to the UI class's package.
		URL resource = UI.class.getResource("tova_desktop_logo.png");
		ResourceBundle updates = ResourceBundle.getBundle("updates");
		String version;
		// getString throws when the key is missing, so the label then shows the fixed default
		// instead.
		try {
			version = updates.getString("InstalledVersion");
		} catch (Exception e) {
			version = "8.0.0";
		}
		add(new JLabel("Version " + version + "  ", new ImageIcon(resource),
				SwingConstants.CENTER), BorderLayout.NORTH);
		add(new JLabel("[Computer info goes here] "), BorderLayout.WEST);
		JPanel buttonPanel = new JPanel(new BorderLayout());
		JButton userManual = new JButton("User's Manual");
		buttonPanel.add(userManual, BorderLayout.NORTH);
		// The check runs on a new thread so the Swing event thread, and with it this window, stays
		// responsive while it works.
		JButton update = new JButton(new AbstractAction("Update") {
			public void actionPerformed(ActionEvent e) {
				// Check for updates in the background.
				new Thread(new CheckForUpdate(HelpFrame.this,true)).start();
			}
		});
		buttonPanel.add(update, BorderLayout.SOUTH);
		add(buttonPanel, BorderLayout.EAST);
		pack();
		// Passing null centres the window on the screen.
		setLocationRelativeTo(null);
		setVisible(true);
	}
}
