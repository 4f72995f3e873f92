/*
 * Opens Help from the main window and looks for a label reading exactly "Version ", then the
 * bundle's InstalledVersion, then two spaces.
 */
package ui;

import static org.junit.Assert.*;

import java.util.ResourceBundle;

import javax.swing.JLabel;

import org.junit.After;
import org.junit.Test;

public class HelpTest {

	@After
	public void close() throws Exception {
		Program.closeWindows();
	}

	@Test
	public void helpShowsTheInstalledVersion() throws Exception {
		Program.click(Program.start(), "Help");
		HelpFrame help = Program.window(HelpFrame.class);
		String version = ResourceBundle.getBundle("updates").getString("InstalledVersion");
		assertNotNull(Program.find(help.getContentPane(), JLabel.class, "Version " + version + "  "));
	}
}
