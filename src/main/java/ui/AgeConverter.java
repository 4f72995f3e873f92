package ui;

import com.jgoodies.binding.value.AbstractConverter;
import com.jgoodies.binding.value.ValueModel;

import data.SubjectInfo;

import java.util.Calendar;

/**
 * Shows the age now of a birth date held as a Calendar; empty when there is none. Read only.
 */
public class AgeConverter extends AbstractConverter {

	public AgeConverter(ValueModel birthDate) {
		super(birthDate);
	}

	@Override
	public Object convertFromSubject(Object birthDate) {
		// No birth date shows as empty text.
		if (birthDate == null)
			return "";
		// A bean of its own computes the age by the same rule as the subject tables.
		SubjectInfo subject = new SubjectInfo();
		subject.setBirthDate((Calendar) birthDate);
		return SubjectInfo.ageString(subject.getAge());
	}

	/**
	 * Writing is refused because the age is derived from the birth date, so any field bound
	 * through this converter must be read only.
	 */
	public void setValue(Object age) {
		throw new UnsupportedOperationException("the age follows the birth date");
	}
}
