package data;

import java.util.ArrayList;
import java.util.List;

/**
 * The trials of a test, in order, in sections of equal length.
 */
public class RawData {
	private int trialsPerSection;
	private List<Response> responses = new ArrayList<Response>();

	public RawData() {}

	public RawData(int trialsPerSection, List<Response> responses) {
		this.trialsPerSection = trialsPerSection;
		this.responses = responses;
	}

	public int getTrialsPerSection() {
		return trialsPerSection;
	}

	public List<Response> getResponses() {
		return responses;
	}

	/** The trials of section i, as far as the test got. */
	public List<Response> getBlock(int i) {
		// i must not be negative. With 162 trials a section and 200 trials given, block 1 has 38
		// trials and block 2 none.
		return part(i * trialsPerSection, trialsPerSection);
	}

	/** The trials of half i: two sections. */
	public List<Response> getHalf(int i) {
		return part(i * 2 * trialsPerSection, 2 * trialsPerSection);
	}

	private List<Response> part(int start, int length) {
		int size = responses.size();
		// Both ends are cut to the size, so a part past the end is empty. The list returned is a
		// view of responses, not a copy.
		return responses.subList(Math.min(start, size), Math.min(start + length, size));
	}
}
