package data;

/**
 * The fixed order of targets and non-targets of a test format. A test has sections of 162
 * trials: format 6 two, the others four. In the first half of the test two trials in nine are
 * targets, in the second half seven in nine.
 */
public class TestPattern {
	/**
	 * 162 is 18 nines, so each section holds whole nine-trial runs: 36 targets a section in the
	 * first half, 126 in the second.
	 */
	private static final int SECTION = 162;
	private static final TestPattern SHORT = new TestPattern(2);
	private static final TestPattern FULL = new TestPattern(4);

	private final int sections;

	private TestPattern(int sections) {
		this.sections = sections;
	}

	public static TestPattern getForTest(TestInfo test) {
		// Any format but 6 gets four sections.
		return test.getFormat() == 6 ? SHORT : FULL;
	}

	public int size() {
		return sections * SECTION;
	}

	public int sections() {
		return sections;
	}

	public boolean isTarget(int trial) {
		int place = trial % 9;
		boolean rare = place == 1 || place == 6;
		// With four sections the half is 324: trial 1 is a target, trial 324 is also a target, and
		// trial 325 is not. Trials past the size count as second half.
		return trial < size() / 2 ? rare : !rare;
	}
}
