/*
 * Checks that RawDataTableModel numbers each block's rows by their trial's place in the whole
 * test. check compares each row's ISI, stimulus, times and errors with the test's own responses
 * and pattern. The checks cover a full format 1 test, one cut to 400 trials, and a format 6 test.
 */
package ui;

import static java.util.stream.Collectors.joining;
import static org.junit.Assert.*;

import data.RawData;
import data.Response;
import data.Samples;
import data.TestInfo;
import data.TestPattern;

import org.junit.Test;

public class RawDataTableModelTest {

	/** Shows the block and checks its rows against the whole test's trials at their ISIs. */
	private static void check(RawDataTableModel model, int block, int rows, int firstIsi) {
		model.setBlock(block);
		assertEquals(rows, model.getRowCount());
		TestInfo test = model.test;
		for (int row = 0; row < rows; row++) {
			// Column 0 counts trials from 1 across the whole test, so the matching response and
			// pattern index is isi - 1.
			int isi = (Integer) model.getValueAt(row, 0);
			assertEquals(firstIsi + row, isi);
			Response trial = test.getRawData().getResponses().get(isi - 1);
			String stimulus = TestPattern.getForTest(test).isTarget(isi - 1) ? "Target" : "Nontarget";
			assertEquals(stimulus, model.getValueAt(row, 1));
			assertEquals(trial.getTime().stream().map(String::valueOf).collect(joining(", ")),
					model.getValueAt(row, 2));
			// Errors are classified with the 150 ms anticipatory time that the model is built
			// with.
			assertEquals(Response.errorString(test.getTypes(150).get(isi - 1), ", "), model.getValueAt(row, 3));
		}
	}

	@Test
	public void quartersHalvesAndTheWholeTestNumberTheirTrialsByTheirPlaceInTheTest() {
		RawDataTableModel model = new RawDataTableModel(Samples.test(Samples.subject(), 1), 150);
		assertEquals(648, model.getRowCount());
		// Each entry is {block, rows, first ISI}: blocks 0–3 are quarters of 162 starting at 1,
		// 163, 325 and 487, blocks 4–5 are halves of 324, and block 6 is all 648.
		int[][] blocks = { { 0, 162, 1 }, { 1, 162, 163 }, { 2, 162, 325 }, { 3, 162, 487 }, { 4, 324, 1 },
				{ 5, 324, 325 }, { 6, 648, 1 } };
		for (int[] b : blocks)
			check(model, b[0], b[1], b[2]);
	}

	@Test
	public void aTestStoppedInItsThirdQuarterNumbersEachBlockFromItsPlaceInTheTest() {
		TestInfo test = Samples.test(Samples.subject(), 1);
		// Keeping 400 of the 648 trials leaves 400 − 324 = 76 in the third quarter and in the
		// second half, and none in the fourth quarter.
		test.setRawData(new RawData(162, test.getRawData().getResponses().subList(0, 400)));
		RawDataTableModel model = new RawDataTableModel(test, 150);
		int[][] blocks = { { 1, 162, 163 }, { 2, 76, 325 }, { 3, 0, 487 }, { 5, 76, 325 }, { 6, 400, 1 } };
		for (int[] b : blocks)
			check(model, b[0], b[1], b[2]);
	}

	@Test
	public void formatSixHasTwoHalvesAndTheWholeTest() {
		// Format 6 has 324 trials: two halves of 162 as blocks 0–1, then the whole test as block
		// 2.
		RawDataTableModel model = new RawDataTableModel(Samples.test(Samples.subject(), 6), 150);
		check(model, 0, 162, 1);
		check(model, 1, 162, 163);
		check(model, 2, 324, 1);
	}
}
