/*
 * Imports five files through Import's file chooser: three good tests, a text file and an
 * uninterpreted test, the last two of which are skipped. Two of the good tests are resolved in
 * ResolveDuplicatesFrame. One is put with an existing subject, so two subjects remain, and the
 * first has two sessions.
 */
package ui;

import static org.junit.Assert.*;

import data.SubjectInfo;
import file.Tova7FileTest;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Test;

public class ImportTest {

	@After
	public void close() throws Exception {
		Program.closeWindows();
	}

	@Test
	public void importStoresSeveralFilesSkipsABrokenOneAndResolvesNearMatches() throws Exception {
		UI main = Program.start();
		File broken = File.createTempFile("broken", ".tst");
		Files.writeString(broken.toPath(), "not a test\n");
		File uninterpreted = File.createTempFile("uninterpreted", ".tst");
		Files.write(uninterpreted.toPath(), Tova7FileTest.uninterpreted(Program.test("Imported Una", 503, 7, 1)));
		// The chooser thread must be waiting before the Import click, which opens a modal dialog.
		Thread chooser = Program.choose(Program.dump(Program.test("Imported Ann", 504, 8, 1)), broken, uninterpreted,
				Program.dump(Program.test("Imported Bob", 505, 8, 2)),
				Program.dump(Program.test("Imported Cy", 506, 8, 3)));
		Program.clickLater(main.getContentPane(), "Import");
		chooser.join();

		ResolveDuplicatesFrame resolve = Program.window(ResolveDuplicatesFrame.class);
		assertEquals(2, resolve.tests.size());
		Program.click(resolve, "Next>>");
		Program.onEDT(() -> { resolve.existingButtons.get(0).setSelected(true); return null; });
		Program.click(resolve, "<<Back");
		// Back returns to the first test, which still shows none; the second test's choice is not
		// carried onto it.
		assertTrue(resolve.none.isSelected());
		Program.click(resolve, "Next>>");
		// Coming forward again, the second test still has the existing-subject choice made
		// earlier.
		assertTrue(resolve.existingButtons.get(0).isSelected() && !resolve.none.isSelected());
		Program.click(resolve, "Done");

		List<SubjectInfo> subjects = Program.subjects("Imported");
		assertEquals(2, subjects.size());
		assertEquals("Imported Ann", subjects.get(0).getName());
		// The first subject's session count includes the test assigned to it, and the test left at
		// none stands as a subject of its own.
		assertEquals(2, Program.sessions(subjects.get(0)));
		assertEquals(1, Program.sessions(subjects.get(1)));
	}
}
