package data;

/**
 * A custom subject field, known by its name.
 */
public class FieldDef {
	private String name;

	protected FieldDef() {}

	public FieldDef(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	@Override
	public boolean equals(Object other) {
		// Equal by name alone, so a new FieldDef of the same name finds a subject's value in its
		// map.
		return other instanceof FieldDef && name.equals(((FieldDef) other).name);
	}

	@Override
	public int hashCode() {
		return name.hashCode();
	}
}
