package data;

/**
 * The units a test file gives weight and height in.
 */
public enum Units {
	METRIC(1, 1),
	/**
	 * Pounds to kilograms and inches to centimetres: 150 lb gives about 68.04 kg.
	 */
	IMPERIAL(0.45359237, 2.54);

	private final double kilograms;
	private final double centimetres;

	Units(double kilograms, double centimetres) {
		this.kilograms = kilograms;
		this.centimetres = centimetres;
	}

	public double toKG(double weight) {
		return weight * kilograms;
	}

	public double toCM(double height) {
		return height * centimetres;
	}
}
