/*
 * Checks that the interventions view opens both from Browse's Interventions button and from a new
 * session whose type is set to "Interventions Report" before pressing Next.
 */
package ui;

import data.SubjectInfo;

import org.junit.After;
import org.junit.Test;

public class InterventionsTest {

	@After
	public void close() throws Exception {
		Program.closeWindows();
	}

	@Test
	public void interventionsOpenFromBrowseAndFromTheSessionType() throws Exception {
		Program.click(Program.start(), "Browse");
		Program.click(Program.window(BrowseSubjectsFrame.class), "Interventions");
		Program.window(ViewInterventionsFrame.class);
		// Closes the first view so that the next wait cannot return it in place of the one the
		// session frame opens.
		Program.closeWindows();

		NewSessionFrame session = Program.onEDT(() -> new NewSessionFrame(new SubjectInfo()));
		Program.click(session, "Interventions Report");
		Program.click(session, "Next>>");
		Program.window(ViewInterventionsFrame.class);
	}
}
