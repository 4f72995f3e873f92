/*
 * Writes the test in the table's selected row to each chosen file, through the report if one was
 * set with setReport and otherwise as a Tova7File dump. setReport returns the handler so it can be
 * chained after the constructor.
 */
package ui;

import data.Prefs;
import data.TestInfo;

import file.Tova7File;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;

import org.hibernate.LockMode;
import org.hibernate.Session;

import reports.Report;

public class SaveHandler implements FileHandler {
	protected final JTable table;
	protected final SessionListModel sessionList;
	private Report report;

	public SaveHandler setReport(Report report) {
		this.report = report;
		return this;
	}

	public SaveHandler(JTable table, SessionListModel sessionList) {
		this.table = table;
		this.sessionList = sessionList;
	}

	@SuppressWarnings("boxing")
	public void handleFiles(File[] files) {
		// The anticipatory time preference is passed to Tova7File once, before any file is
		// written.
		Tova7File.useAnticipatoryTime(Prefs.getPrefs().getAnticipatoryTime());
		for (File file : files) handleFile(file);
	}

	@Transactional
	private void handleFile(File outfile) {
		Session session = TransactionalAspect.getCurrentSession();
		Object selection = sessionList.getElementAt(table.getSelectedRow());
		// If the selected row is not a TestInfo, the stream is never opened, so nothing is written
		// and the file is not created.
		if (selection instanceof TestInfo) {
			TestInfo test = (TestInfo)selection;
			session.lock(test,LockMode.READ);
			try (OutputStream out = new FileOutputStream(outfile)) {
				if (report != null) {
					report.setAnticipatoryTime(Prefs.getPrefs().getAnticipatoryTime());
					List<TestInfo> selected = new ArrayList<TestInfo>();
					selected.add(test);
					report.runReport(selected, null, out);
				} else {
					Tova7File.dump(test, out);
				}
			} catch(Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

}
