package data;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A subject, with the sessions taken. Equal by database identity.
 */
public class SubjectInfo extends BoundBean {
	/**
	 * 31,557,600,000 ms, a year of 365.25 days; 1000L keeps the day product in long before it
	 * meets the double.
	 */
	public static final double MILLIS_PER_YEAR = 1000L * 60 * 60 * 24 * 365.25;

	private Long subjectid;
	/** The subject number; a group above 0 is held in the digits above 10000. */
	private int subject;
	/**
	 * -1 until set.
	 */
	private int group = -1;
	private String firstName;
	private String middleName;
	private String lastName;
	private Calendar birthDate;
	private boolean male;
	/**
	 * Sessions hash by SessionInfo's id, or by instance while they have none.
	 */
	private Set<SessionInfo> sessions = new HashSet<SessionInfo>();
	/**
	 * Keyed by FieldDef, which is equal by name.
	 */
	private Map<FieldDef, String> customFields = new HashMap<FieldDef, String>();

	public SubjectInfo() {}

	public Long getSubjectid() {
		return subjectid;
	}

	public int getSubject() {
		return subject;
	}

	public void setSubject(int subject) {
		this.subject = subject;
	}

	public int getGroup() {
		return group;
	}

	public void setGroup(int group) {
		this.group = group;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getMiddleName() {
		return middleName;
	}

	public void setMiddleName(String middleName) {
		this.middleName = middleName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	/** The full name: first, middle and last name, each where given. */
	public String getName() {
		StringBuilder name = new StringBuilder();
		for (String part : new String[] { firstName, middleName, lastName }) {
			// Null parts are left out with their space; all null gives an empty string.
			if (part == null)
				continue;
			if (name.length() > 0)
				name.append(' ');
			name.append(part);
		}
		return name.toString();
	}

	/**
	 * Splits a full name: the last word is the last name, the first of the others the first name,
	 * and any words between them the middle name.
	 */
	public void setName(String name) {
		// Null or blank gives no words and clears all three. "Ann Marie Lee Smith" gives first
		// Ann, middle "Marie Lee", last Smith. One word is a last name only.
		String[] words = name == null || name.trim().isEmpty() ? new String[0] : name.trim().split("\\s+");
		int n = words.length;
		// Each of these setters runs through BeanEventAspect and fires its own change. setName is
		// matched too and fires one for "name" after these three.
		setLastName(n > 0 ? words[n - 1] : null);
		setFirstName(n > 1 ? words[0] : null);
		setMiddleName(n > 2 ? String.join(" ", Arrays.copyOfRange(words, 1, n - 1)) : null);
	}

	public Calendar getBirthDate() {
		return birthDate;
	}

	public void setBirthDate(Calendar birthDate) {
		this.birthDate = birthDate;
	}

	public boolean isMale() {
		return male;
	}

	public void setMale(boolean male) {
		this.male = male;
	}

	/** The age in years now. */
	public double getAge() {
		return getAge(Calendar.getInstance());
	}

	/** The age in years at the given date. */
	public double getAge(Calendar date) {
		// Needs a birth date. 3,155,760,000 ms gives 0.1 years.
		return (date.getTimeInMillis() - birthDate.getTimeInMillis()) / MILLIS_PER_YEAR;
	}

	/** An age in years as shown to the user, cut to one decimal. */
	public static String ageString(double age) {
		// Floors, not rounds: 9.99 gives "9.9", not "10.0". The decimal sign follows the default
		// locale.
		return new DecimalFormat("0.0").format(Math.floor(age * 10) / 10);
	}

	public Set<SessionInfo> getSessions() {
		return sessions;
	}

	public Map<FieldDef, String> getCustomFields() {
		return customFields;
	}

	public void setCustomFields(Map<FieldDef, String> customFields) {
		this.customFields = customFields;
	}

	@Override
	public boolean equals(Object other) {
		// Without a database id only the same instance is equal.
		if (subjectid == null || !(other instanceof SubjectInfo))
			return this == other;
		return subjectid.equals(((SubjectInfo) other).subjectid);
	}

	@Override
	public int hashCode() {
		return subjectid == null ? System.identityHashCode(this) : subjectid.hashCode();
	}
}
