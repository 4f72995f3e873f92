/*
 * Checks that the first start creates the database under the temporary home. It then checks that a
 * second UI.main run with "-new" neither waits for a database answer nor shows more than the
 * latest install log section in NewUpdate.
 */
package ui;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JTextArea;

import org.junit.After;
import org.junit.Test;

public class StartTest {

	@After
	public void close() throws Exception {
		Program.closeWindows();
	}

	@Test
	public void firstRunCreatesTheDatabaseAndALaterRunOpensItWithoutAsking() throws Exception {
		UI main = Program.start();
		assertTrue(main.isShowing());
		assertTrue(new File(Program.home, "TOVA/data/service.properties").exists());

		File temp = Files.createTempDirectory("temp").toFile();
		// The log holds two install runs; only the part from the last "### Started install" line
		// onward should be shown.
		Files.writeString(new File(temp, "Tova8Install.log").toPath(),
				"### Started install at 1\nold\n### Started install at 2\nnew\n");
		String tmpdir = System.getProperty("java.io.tmpdir");
		// The temporary-folder property points at the folder with this log while the second run
		// starts, and is restored after the join.
		System.setProperty("java.io.tmpdir", temp.getPath());
		Thread again = new Thread(() -> {
			try {
				UI.main(new String[] { "-new" });
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		again.start();
		// If the thread is still alive after 30 s, the second run is blocked waiting on a question
		// nobody answers.
		again.join(30000);
		System.setProperty("java.io.tmpdir", tmpdir);
		assertFalse("the later run asked for a database", again.isAlive());
		NewUpdate log = Program.window(NewUpdate.class);
		assertEquals("### Started install at 2\nnew\n", Program.find(log.getContentPane(), JTextArea.class, null).getText());
	}
}
