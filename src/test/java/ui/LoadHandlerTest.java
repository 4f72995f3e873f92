package ui;

import static org.junit.Assert.*;

import data.SubjectInfo;

import java.awt.Window;
import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;

public class LoadHandlerTest {

	@After
	public void close() throws Exception {
		Program.closeWindows();
	}

	@Test
	public void aFileJoinsItsStoredSubjectSkipsAnIdenticalTestAndLeavesNearMatchesToResolve() throws Exception {
		Program.start();
		Program.load(Program.dump(Program.test("Dan Load", 507, 9, 1)));
		List<SubjectInfo> dans = Program.subjects("Load");
		assertEquals(1, dans.size());
		// Session 2 joins Dan; session 1 again is identical and skipped, leaving two sessions.
		Program.load(Program.dump(Program.test("Dan Load", 507, 9, 2)),
				Program.dump(Program.test("Dan Load", 507, 9, 1)));
		assertEquals(dans, Program.subjects("Load"));
		assertEquals(2, Program.sessions(dans.get(0)));

		// Born on another day: a new subject, whatever the name.
		Program.load(Program.dump(Program.test("Dan Load", 507, 10, 3)));
		assertEquals(2, Program.subjects("Load").size());

		// Same birth day as Dan but another name and number: a near match.
		File lode = Program.dump(Program.test("Dan Lode", 508, 9, 4));
		// The frame that resolves it is built on the event thread: not while an import run from
		// there goes on.
		assertFalse(Program.onEDT(() -> {
			// Returns whether the resolve frame showed before the import call returned on the
			// event thread.
			Program.imported(lode);
			for (Window w : Window.getWindows())
				if (w instanceof ResolveDuplicatesFrame && w.isShowing())
					return true;
			return false;
		}));
		ResolveDuplicatesFrame resolve = Program.window(ResolveDuplicatesFrame.class);
		assertEquals("Dan Lode", resolve.tests.get(0).getSubject().getName());
		assertEquals(Arrays.asList(dans), resolve.problems);
		// Until the near match is resolved, nothing is stored for it.
		assertTrue(Program.subjects("Lode").isEmpty());
	}
}
