package com.zalrelia;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Calendar of a moment, with the text forms the program uses:
 * yyyyMMddHHmmss (protocols), yyyy-MM-dd (date) and HH:mm:ss (time).
 */
public class TimeStamp2 extends GregorianCalendar {

	/**
	 * Constructor, at the current time.
	 */
	public TimeStamp2() {
		super();
	}

	/**
	 * Constructor.
	 *
	 * @param milliseconds time in milliseconds since 1970, see System.currentTimeMillis().
	 */
	public TimeStamp2(long milliseconds) {
		super();
		// super() sets the current time and default zone; the given milliseconds then replace the
		// time.
		setTimeInMillis(milliseconds);
	}

	/**
	 * Constructor.
	 *
	 * @param seconds time in seconds since 1970.
	 */
	public TimeStamp2(int seconds) {
		// Widened to long before multiplying so large second counts do not overflow int.
		this(seconds * 1000L);
	}

	/**
	 * Set the time.
	 *
	 * @param milliseconds time in milliseconds since 1970.
	 */
	public void setTime(long milliseconds) {
		// Takes milliseconds, unlike the inherited setTime(Date).
		setTimeInMillis(milliseconds);
	}

	/**
	 * Set to the current time.
	 */
	public void refresh() {
		setTimeInMillis(System.currentTimeMillis());
	}

	/**
	 * Format as yyyyMMddHHmmss.
	 */
	public String format() {
		return formatDate("") + formatTime("");
	}

	/**
	 * Format a time as yyyyMMddHHmmss.
	 *
	 * @param milliseconds time in milliseconds since 1970.
	 */
	public static String format(long milliseconds) {
		return new TimeStamp2(milliseconds).format();
	}

	/**
	 * Format the current time as yyyyMMddHHmmss.
	 */
	public static String currentTime() {
		return format(System.currentTimeMillis());
	}

	/**
	 * Prefix for names made unique by the current time (yyyyMMddHHmmss).
	 */
	public static String getPrefix() {
		return currentTime();
	}

	/**
	 * Format the date as yyyy, MM and dd joined by a separator.
	 */
	public String formatDate(String separator) {
		// Calendar months are 0-based, hence the +1, so January prints as 01.
		return pad(get(Calendar.YEAR), 4) + separator + pad(get(Calendar.MONTH) + 1, 2)
				+ separator + pad(get(Calendar.DAY_OF_MONTH), 2);
	}

	/**
	 * Format the time of day as HH, mm and ss joined by a separator.
	 */
	public String formatTime(String separator) {
		// HOUR_OF_DAY is 0..23, so 3 PM prints as 15.
		return pad(get(Calendar.HOUR_OF_DAY), 2) + separator + pad(get(Calendar.MINUTE), 2)
				+ separator + pad(get(Calendar.SECOND), 2);
	}

	/**
	 * Format as yyyy-MM-dd and HH:mm:ss joined by a separator.
	 */
	public String formatDateTime(String separator) {
		// The separator goes only between date and time; inside them '-' and ':' are always used.
		return formatDate("-") + separator + formatTime(":");
	}

	/**
	 * Date as yyyy-MM-dd.
	 */
	public String toDateString() {
		return formatDate("-");
	}

	/**
	 * Key of the day, as yyyyMMdd.
	 */
	public String toKey() {
		return formatDate("");
	}

	/**
	 * Readable form, as yyyy-MM-dd HH:mm:ss.
	 */
	public String getComment() {
		return formatDateTime(" ");
	}

	/**
	 * Name made of the time, as yyyyMMddHHmmssSSS.
	 */
	public String generate() {
		// Unique only to the millisecond: two calls in the same millisecond give the same name.
		return format() + pad(get(Calendar.MILLISECOND), 3);
	}

	/**
	 * Parse a time as yyyyMMddHHmmss or as yyyy-MM-dd HH:mm:ss (any separators).
	 *
	 * @return false if no date was found.
	 */
	public boolean parse(String text) {
		return parseFields(text, 6);
	}

	/**
	 * Parse a date as yyyyMMdd or as yyyy-MM-dd (any separator), at 00:00:00.
	 *
	 * @return false if no date was found.
	 */
	public boolean parseDate(String text) {
		return parseFields(text, 3);
	}

	/**
	 * Parse year, month, day, hour, minute and second, the first count of them.
	 */
	private boolean parseFields(String text, int count) {
		if (text == null) return false;
		// Widths of yyyy, MM, dd, HH, mm and ss in the digits-only form.
		int[] widths = {4, 2, 2, 2, 2, 2};
		int[] values = new int[6];
		int found = 0;
		String digits = text.trim();
		// A digits-only text is cut by fixed widths; any other text is split at runs of
		// non-digits.
		if (digits.length() > 0 && Character.isDigit(digits.charAt(0))
				&& digits.replaceAll("[0-9]", "").length() == 0) {
			// digits only : fixed widths
			int offset = 0;
			// Stops at the last complete field, e.g. 10 digits give year, month, day and hour.
			while (found < count && offset + widths[found] <= digits.length()) {
				values[found] = Integer.parseInt(digits.substring(offset, offset + widths[found]));
				offset += widths[found];
				found++;
			}
		} else {
			// numbers between separators
			String[] numbers = digits.split("[^0-9]+");
			for (int i = 0; i < numbers.length && found < count; i++) {
				// A number too large for int throws NumberFormatException out of parse.
				if (numbers[i].length() > 0) values[found++] = Integer.parseInt(numbers[i]);
			}
		}
		// Fewer than three fields is no date; missing time fields stay 0, i.e. 00:00:00.
		if (found < 3) return false;
		// clear() drops milliseconds and every field of the old time. The calendar is lenient by
		// default, so out-of-range values roll over, e.g. month 13 becomes January of the next
		// year.
		clear();
		set(values[0], values[1] - 1, values[2], values[3], values[4], values[5]);
		return true;
	}

	/**
	 * Decimal digits of a value, zeros on the left up to a width.
	 */
	private static String pad(int value, int width) {
		// A value longer than width is kept whole, e.g. a 5-digit year.
		String s = Integer.toString(value);
		while (s.length() < width) s = "0" + s;
		return s;
	}
}
