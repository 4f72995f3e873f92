/*
 * Checks the test rules: the patterns' sizes, sections and targets per half, how one trial's
 * response times are sorted into error kinds, and how post-commission trials are flagged across a
 * run of trials.
 */
package data;

import static data.Response.Type.*;
import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;

import org.junit.Test;

public class RulesTest {

	@Test
	public void patternsHaveTheirSectionsAndTargetRates() {
		TestPattern full = TestPattern.getForTest(Samples.test(Samples.subject(), 1));
		TestPattern young = TestPattern.getForTest(Samples.test(Samples.subject(), 6));
		assertEquals(648, full.size());
		assertEquals(4, full.sections());
		assertEquals(324, young.size());
		assertEquals(2, young.sections());
		for (TestPattern pattern : Arrays.asList(full, young)) {
			// For format 1, half is 324, so the first half holds 324*2/9 = 72 targets and the
			// second 324*7/9 = 252. For format 6, half is 162, giving 36 and 126.
			int half = pattern.size() / 2, first = 0, second = 0;
			for (int i = 0; i < half; i++) {
				first += pattern.isTarget(i) ? 1 : 0;
				second += pattern.isTarget(half + i) ? 1 : 0;
			}
			assertEquals(half * 2 / 9, first);
			assertEquals(half * 7 / 9, second);
		}
	}

	@Test
	public void responsesClassifyTheirErrors() {
		// The expected sets show the rules with 150 as the threshold and the flag marking a
		// target. No answer to a target is an omission, and an answer at 150 to a non-target is a
		// commission. Answers at 149 and 300 count as anticipatory and multiple. A trial whose
		// first flag is set (invalid, in AnalysisXMLReaderTest's terms) reports no errors.
		assertEquals(EnumSet.of(OMISSION), new Response(Samples.times(), false, false).errors(150, true));
		assertEquals(EnumSet.noneOf(Response.Type.class), new Response(Samples.times(), false, false).errors(150, false));
		assertEquals(EnumSet.noneOf(Response.Type.class), new Response(Samples.times(150), false, false).errors(150, true));
		assertEquals(EnumSet.of(COMMISSION), new Response(Samples.times(150), false, false).errors(150, false));
		assertEquals(EnumSet.of(ANTICIPATORY, MULTIPLE), new Response(Samples.times(149, 300), false, false).errors(150, false));
		assertEquals(EnumSet.noneOf(Response.Type.class), new Response(Samples.times(), true, false).errors(150, true));
		// EnumSet iterates in declaration order, so the kinds come out in that order whatever
		// order they were given in.
		assertEquals("Anticipatory, Multiple", Response.errorString(EnumSet.of(MULTIPLE, ANTICIPATORY), ", "));
	}

	@Test
	public void postCommissionFollowsACommissionAcrossTrialsWithoutResponse() {
		// Trials 1 and 6 are targets, the others non-targets.
		TestPattern pattern = TestPattern.getForTest(Samples.test(Samples.subject(), 1));
		List<Response> trials = Arrays.asList(
				new Response(Samples.times(), false, false),
				new Response(Samples.times(300), false, false), // correct
				new Response(Samples.times(400), false, false), // commission
				new Response(Samples.times(), false, false),
				new Response(Samples.times(400), false, false), // commission
				new Response(Samples.times(), false, false),
				new Response(Samples.times(300), false, false)); // post-commission
		// Only trial 6 is flagged: it is the first trial answered after the commission at trial 4,
		// with only the unanswered trial 5 between them.
		PostCommissionIterator it = new PostCommissionIterator(trials.iterator(), pattern, 150);
		StringBuilder post = new StringBuilder();
		while (it.hasNext()) {
			it.next();
			post.append(it.isPostCommission() ? 'P' : '-');
		}
		assertEquals("------P", post.toString());

		// An anticipatory response between them breaks the chain too.
		trials.set(5, new Response(Samples.times(100), false, false));
		it = new PostCommissionIterator(trials.iterator(), pattern, 150);
		while (it.hasNext())
			it.next();
		assertFalse(it.isPostCommission());
	}
}
