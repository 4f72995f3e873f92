package util;

import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Reads a date typed by the user.
 */
public class DateParser {

	private static final int[] STYLES = { DateFormat.SHORT, DateFormat.MEDIUM, DateFormat.LONG,
			DateFormat.FULL };

	/**
	 * @return the day at midnight, or null unless the whole text is a date in one of the default
	 *         locale's formats or yyyy-MM-dd
	 */
	public static GregorianCalendar parse(String text) {
		// Shortest style first; the first full match wins.
		for (int style : STYLES) {
			GregorianCalendar date = parse(text, DateFormat.getDateInstance(style));
			if (date != null)
				return date;
		}
		return parse(text, new SimpleDateFormat("yyyy-MM-dd"));
	}

	private static GregorianCalendar parse(String text, DateFormat format) {
		// Strict parsing refuses e.g. month 13 instead of rolling it into the next year.
		format.setLenient(false);
		ParsePosition pos = new ParsePosition(0);
		Date date = format.parse(text, pos);
		// The whole text must be used: "2020-01-02x" is refused rather than read as a prefix.
		if (date == null || pos.getIndex() != text.length())
			return null;
		GregorianCalendar calendar = new GregorianCalendar();
		calendar.setTime(date);
		return calendar;
	}
}
