package reports;

import data.TestInfo;

import java.io.OutputStream;
import java.util.List;
import java.util.Map;

/**
 * A report on tests, written to a stream. ReportRunner makes one by its class name.
 */
public interface Report {
	void runReport(List<TestInfo> tests, Map<TestInfo, String> fileNames, OutputStream out) throws Exception;

	/**
	 * Set before runReport; AnalysisXMLReader knows only "raw".
	 */
	void setFlag(String flag);

	void setAnticipatoryTime(int anticipatoryTime);
}
