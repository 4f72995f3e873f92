package reports;

import data.TestInfo;

import file.Tova7File;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs a Report. Must be passed the name of the report class as a
 * command-line parameter (which should implement the Report interface),
 * optionally followed by flags and the names of files containing the TestInfos
 * to report on. If no further arguments are given, stdin will be used.
 */
public class ReportRunner {

	/** Load a TestInfo, or return null if it can't be loaded. */
	private static TestInfo load(InputStream in) {
		// Any failure while parsing is printed to stdout and turned into null, so callers must
		// skip null results rather than stop the whole run.
		try {
			return Tova7File.load(in);
		} catch (Exception | AssertionError e) {
			e.printStackTrace(System.out);
			return null;
		}
	}

	private static void showErrors(String name, TestInfo test) {
		List<String> errors = test.getErrors();
		if (errors == null || errors.size() <= 0)
			return;
		System.err.println("Errors in " + name);
		for (String err: errors)
			System.err.println("  " + err);
	}

	public static void main(String[] args) throws Exception {
		// args[0] is required; it must name a class with a public no-argument constructor that
		// implements Report, or startup fails with an exception.
		Class reportClass = Class.forName(args[0]);
		Report report = (Report)reportClass.newInstance();
		List<TestInfo> tests = new ArrayList<TestInfo>();
		Map<TestInfo, String> fileNames = null;

		// Set up anticipatory compensation for the reports, in case a "-anticipatory"
		// option is not given.
		Tova7File.useAnticipatoryTime(150);

		// With no file arguments, stdin is read and fileNames stays null, so reports must accept a
		// null name map.
		if (args.length >= 2) {
			fileNames = new HashMap<TestInfo, String>();
			for (int i = 1; i < args.length; ++i) {
				// Any other dash argument becomes a report flag without the dash, e.g. "-raw" sets
				// flag "raw". An empty argument throws on charAt(0).
				if (args[i].charAt(0) == '-') {
					
					if (args[i].equals("-anticipatory")) {
						// The value after "-anticipatory" is consumed here; a missing or
						// non-numeric value throws and ends the run. It applies to files loaded
						// after the flag, not before.
						i += 1;
						int time = Integer.parseInt(args[i]);
						Tova7File.useAnticipatoryTime(time);
						report.setAnticipatoryTime(time);
					} else 
						report.setFlag(args[i].substring(1));
				} else {
					// Files that fail to load are dropped, so tests and fileNames may be shorter
					// than the file list.
					TestInfo info;
					try (InputStream in = new FileInputStream(args[i])) {
						info = load(in);
					}
					if (info != null) {
						showErrors(args[i], info);
						tests.add(info);
						fileNames.put(info, args[i]);
					}
				}
			}
		} else {
			TestInfo info = load(System.in);
			if (info != null)
				tests.add(info);
		}
		report.runReport(tests, fileNames, System.out);
	}
}
