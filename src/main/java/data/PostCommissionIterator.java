package data;

import java.util.Iterator;

/**
 * Goes through the trials of a test and tells, for each, whether it is a post-commission
 * response: a valid response to a target whose last response before it was a commission error.
 * Trials without a response between the two do not break the chain; any other response does.
 */
public class PostCommissionIterator implements Iterator<Response> {
	private final Iterator<Response> responses;
	private final TestPattern pattern;
	private final int anticipatoryTime;
	private int trial = 0;
	private boolean afterCommission = false;
	private boolean postCommission = false;

	public PostCommissionIterator(Iterator<Response> responses, TestPattern pattern, int anticipatoryTime) {
		this.responses = responses;
		this.pattern = pattern;
		this.anticipatoryTime = anticipatoryTime;
	}

	public boolean hasNext() {
		return responses.hasNext();
	}

	public Response next() {
		Response r = responses.next();
		// The trial counter moves on with every response, so the iterator must start at the test's
		// first trial.
		boolean target = pattern.isTarget(trial++);
		postCommission = false;
		// A trial with no response and no error leaves the chain as it was.
		if (r.isError() || !r.getTime().isEmpty()) {
			// Anticipatory and invalid responses are not valid and break the chain. With
			// anticipatory time 150, a non-target answered at 300, then an unanswered trial, then
			// a target answered at 400 makes that last one post-commission.
			boolean valid = !r.isError() && r.getTime().get(0) >= anticipatoryTime;
			postCommission = valid && target && afterCommission;
			afterCommission = valid && !target;
		}
		return r;
	}

	/** Whether the response last returned by next() is a post-commission response. */
	public boolean isPostCommission() {
		return postCommission;
	}
}
