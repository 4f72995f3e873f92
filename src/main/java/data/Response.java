package data;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/**
 * One trial of a test: the times of the responses given to its stimulus.
 */
public class Response {
	/** The kinds of error a trial can have. */
	public enum Type {
		/**
		 * Declaration order matters: EnumSets iterate in it, so errorString lists kinds in this
		 * order. AnalysisXMLReader also counts kinds by ordinal.
		 */
		OMISSION("Omission"),
		COMMISSION("Commission"),
		ANTICIPATORY("Anticipatory"),
		MULTIPLE("Multiple"),
		POSTCOMMISSION("Post-commission");

		private final String label;

		Type(String label) {
			this.label = label;
		}

		@Override
		public String toString() {
			return label;
		}
	}

	private Long id;
	private List<Integer> time = new ArrayList<Integer>();
	private boolean error;
	private boolean interrupt;

	protected Response() {}

	public Response(List<Integer> time, boolean error, boolean interrupt) {
		this.time = time;
		this.error = error;
		this.interrupt = interrupt;
	}

	/** The response times in ms, in the order given; empty when there was no response. */
	public List<Integer> getTime() {
		return time;
	}

	/** Whether the trial is invalid; it then has no error kinds. */
	public boolean isError() {
		return error;
	}

	/** Whether the test was interrupted at this trial. */
	public boolean isInterrupt() {
		return interrupt;
	}

	/**
	 * The kinds of error of this trial: a target without response is an omission; a first response
	 * sooner than the anticipatory time is anticipatory, else one to a non-target a commission;
	 * more than one response is multiple.
	 */
	public EnumSet<Type> errors(int anticipatoryTime, boolean target) {
		EnumSet<Type> errors = EnumSet.noneOf(Type.class);
		// An invalid trial has no kinds, whatever its times; errors() never adds POSTCOMMISSION.
		if (error)
			return errors;
		if (time.isEmpty()) {
			if (target)
				errors.add(Type.OMISSION);
			return errors;
		}
		// Anticipatory takes the place of commission. With anticipatory time 150, a non-target
		// answered at 120 and 300 is anticipatory and multiple, but not a commission.
		if (time.get(0) < anticipatoryTime)
			errors.add(Type.ANTICIPATORY);
		else if (!target)
			errors.add(Type.COMMISSION);
		if (time.size() > 1)
			errors.add(Type.MULTIPLE);
		return errors;
	}

	public static String errorString(EnumSet<Type> errors, String separator) {
		StringBuilder b = new StringBuilder();
		for (Type type : errors) {
			// An empty set gives an empty string.
			if (b.length() > 0)
				b.append(separator);
			b.append(type);
		}
		return b.toString();
	}
}
