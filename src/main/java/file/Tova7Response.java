package file;

import data.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * One trial line of a test file.
 */
class Tova7Response {
	/**
	 * Indexed by type. Types 7 and 8 have no name, and types past 9 fail.
	 */
	private static final String[] names = { "empty trial", "correct response", "no response",
	        "omission error", "commission error", "anticipatory response",
	        "post-commission response", null, null, "invalid trial" };

	/** 'N' for a non-target, 'T' for a target, '0' for a trial not given. */
	char target;
	/** 0 to 6, or 9 for an invalid trial; see responseString. */
	int type;
	/** The response time in ms, 0 where there is none. */
	int time;
	boolean multiple;
	boolean interrupt;

	/**
	 * The trial as a Response. Trials of type 2 and 3 have no response; a multiple response keeps
	 * the one time the file holds for each response.
	 */
	Response toResponse() {
		List<Integer> times = new ArrayList<Integer>(2);
		// Types 2 and 3 have no response time.
		if (type != 2 && type != 3) {
			times.add(time);
			// The same time twice, so Response counts the trial as multiple while its first time
			// stays the one in the file.
			if (multiple) {
				times.add(time);
			}
		}
		// Only type 9 is invalid.
		return new Response(times, type == 9, interrupt);
	}

	static String responseString(int type) {
		return names[type];
	}
}
