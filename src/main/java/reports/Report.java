package reports;

import data.TestInfo;

import java.io.OutputStream;
import java.util.List;
import java.util.Map;

/**
 * A report on tests, written to a stream. ReportRunner makes one by class name.
 */
public interface Report {
	/**
	 * Writes the report on the tests.
	 * @param fileNames the file each test came from, or null
	 */
	void runReport(List<TestInfo> tests, Map<TestInfo, String> fileNames, OutputStream out) throws Exception;

	/** Sets a flag given on the command line without its dash; unknown flags are ignored. */
	void setFlag(String flag);

	/** Responses sooner than this many ms are anticipatory. */
	void setAnticipatoryTime(int anticipatoryTime);
}
