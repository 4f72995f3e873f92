package ui;

import data.Response;
import data.SessionInfo;
import data.TestInfo;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;

import org.hibernate.LockMode;
import org.hibernate.Session;

public class CompareSessionsFrame extends JFrame {

	public CompareSessionsFrame(List<SessionInfo> sessions) {
		super("Compare Tests");
		List<TestInfo> tests = new ArrayList<TestInfo>();
		// Non-test sessions are skipped, so the report may show fewer tests than were selected.
		for (SessionInfo s : sessions)
			if (s instanceof TestInfo)
				/*
				 * This adds the TestInfo to the list after loading it in a (hibernate) session.
				 */
				tests.add(loadTest(s));
		ReportPanel reportPanel = new ReportPanel(tests);
		add(reportPanel);
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		pack();
		setExtendedState(getExtendedState() | Frame.MAXIMIZED_HORIZ | Frame.MAXIMIZED_VERT);
		reportPanel.scaleToFit();
		setVisible(true);
	}
	
	@Transactional
	/**
	 * Load the TestInfo together with the times of its responses and its medications.
	 * @param s SessionInfo retrieved from the database in a previous session
	 * @return TestInfo with its nested data loaded.
	 */
	static TestInfo loadTest(SessionInfo s) {
		// can only load tests.
		TestInfo test = (TestInfo)s;
		// Reattaches the detached test to the current session so its lazy collections can be
		// loaded.
		Session session = TransactionalAspect.getCurrentSession();
		session.lock(test, LockMode.READ);
		
		// force loading of all dependent data
		for (Response r: test.getRawData().getResponses()) {
			if ( r != null )
				r.getTime().size();
				
		}
		test.getMedications().size();
		
		return test;
	}
}
