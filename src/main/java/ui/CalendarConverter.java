/*
 * Adapts a model that holds a Calendar so it can be edited as a Date, converting in both
 * directions and passing null through unchanged.
 */
package ui;

import com.jgoodies.binding.value.AbstractConverter;
import com.jgoodies.binding.value.ValueModel;

import java.util.Calendar;
import java.util.Date;

public class CalendarConverter extends AbstractConverter {

	public CalendarConverter(ValueModel subject) {
		super(subject);
	}

	@Override
	public Object convertFromSubject(Object calendar) {
		if (calendar == null)
			return null;
		return ((Calendar) calendar).getTime();
	}

	@Override
	public void setValue(Object date) {
		Calendar calendar = null;
		if (date != null) {
			// A new Calendar in the default time zone and locale is made on every write.
			calendar = Calendar.getInstance();
			calendar.setTime((Date) date);
		}
		subject.setValue(calendar);
	}

}
