package data;

/**
 * A medication taken before a test.
 */
public class Medication {
	private String name;
	private double dosage;
	private double interval;
	/** A flag of the test file's; its format always leaves it false. */
	private boolean marked;

	protected Medication() {}

	/**
	 * Dosage and interval are kept as given; the analysis report writes them with one decimal.
	 */
	public Medication(String name, double dosage, double interval, boolean marked) {
		this.name = name;
		this.dosage = dosage;
		this.interval = interval;
		this.marked = marked;
	}

	public String getName() {
		return name;
	}

	public double getDosage() {
		return dosage;
	}

	public double getInterval() {
		return interval;
	}
}
