/*
 * Pins down DateParser.parse. The default locale's medium and short date formats and ISO
 * yyyy-MM-dd must give a calendar at midnight, and text that is not exactly one valid date must
 * give null.
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;

public class DateParserTest {

	private static final GregorianCalendar DAY = new GregorianCalendar(2024, Calendar.MARCH, 5);

	@Test
	public void readsTheLocaleMediumAndShortDatesAtMidnight() {
		for (int style : new int[] { DateFormat.MEDIUM, DateFormat.SHORT }) {
			String text = DateFormat.getDateInstance(style).format(DAY.getTime());
			// The formatted text is the assertion message, so a failure shows which style broke.
			assertEquals(text, DAY, DateParser.parse(text));
		}
	}

	@Test
	public void readsIsoDates() {
		assertEquals(DAY, DateParser.parse("2024-03-05"));
	}

	@Test
	public void answersNullForNoDateOrTrailingText() {
		assertNull(DateParser.parse("Smith"));
		assertNull(DateParser.parse("12"));
		// The whole text must be a date; trailing characters make it null.
		assertNull(DateParser.parse("2024-03-05x"));
		assertNull(DateParser.parse(DateFormat.getDateInstance().format(DAY.getTime()) + " 10"));
	}

	@Test
	public void isNotLenient() {
		// February 30 must give null instead of rolling over into March.
		assertNull(DateParser.parse("2024-02-30"));
	}
}
