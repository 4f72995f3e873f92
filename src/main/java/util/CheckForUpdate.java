package util;

import java.awt.Component;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Fetches the newest version published at the "updates" bundle's UpdateAddress and tells the
 * user when it is newer than InstalledVersion.
 */
public class CheckForUpdate implements Runnable {

	private final Component parent;
	private final boolean verbose;

	/**
	 * @param verbose also tell that the program is up to date, or that the check failed
	 */
	public CheckForUpdate(Component parent, boolean verbose) {
		this.parent = parent;
		this.verbose = verbose;
	}

	/**
	 * Runnable so the check can run off the event thread; tell() returns to it for the dialog.
	 */
	public void run() {
		ResourceBundle updates = ResourceBundle.getBundle("updates");
		check(updates.getString("InstalledVersion"), updates.getString("UpdateAddress"));
	}

	void check(String installed, String address) {
		String message;
		try (BufferedReader in = new BufferedReader(new InputStreamReader(
				new URL(address).openStream(), StandardCharsets.UTF_8))) {
			// An empty reply makes readLine return null; the resulting exception is caught below.
			String newest = in.readLine().trim();
			// A part that is not a number, e.g. "2.1b", makes compare throw; that is caught too.
			if (compare(newest, installed) > 0)
				message = "Version " + newest + " is available (installed: " + installed + ").";
			else
				message = verbose ? "Version " + installed + " is up to date." : null;
		} catch (Exception e) {
			// Without verbose, failures pass silently.
			message = verbose ? "Could not check for updates: " + e : null;
		}
		if (message != null)
			tell(message);
	}

	/**
	 * Compares dotted versions number by number; a missing number counts as 0.
	 */
	static int compare(String a, String b) {
		// "1.10" beats "1.9" because parts are compared as numbers, and "1.2" equals "1.2.0".
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int c = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0,
					i < y.length ? Integer.parseInt(y[i]) : 0);
			if (c != 0)
				return c;
		}
		return 0;
	}

	/**
	 * Shows the message on the event thread, in front of the parent.
	 */
	protected void tell(final String message) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				JOptionPane.showMessageDialog(parent, message, "Update",
						JOptionPane.INFORMATION_MESSAGE);
			}
		});
	}
}
