/*
 * Reads and writes calendar fields as one int laid out MMddHHmmss with a one-based month, and
 * formats month and day; the year is neither read nor set.
 */
package com.zalrelia;

import java.util.Calendar;

public class Clock extends CalendarBase {
	
	/**
	 * Zero-pads month and day to two digits, e.g. March 5 with "/" gives "03/05", and a null
	 * separator gives "0305".
	 */
	public String formatWithSuffix(String suffix) {
		String s = "";
		s = new StringBuffer(s).append(((get(Calendar.MONTH) + 1) < 10) ? "0" : "")
				.append((get(Calendar.MONTH) + 1)).toString();
		s = new StringBuffer(s).append((suffix == null) ? "" : suffix).toString();
		s = new StringBuffer(s).append((get(Calendar.DATE) < 10) ? "0" : "")
				.append(get(Calendar.DATE)).toString();
		return s;
	}
	
	public void setFromCompact(int time) {
		// E.g. 1231235959 gives month index 11, date 31, hour 23, minute 59 and second 59, each
		// remainder dropping the leading two digits.
		int month = ((time / 100000000)) - 1;
		set(Calendar.MONTH, month);
		time = time % 100000000;
		int date = time / 1000000;
		set(Calendar.DATE, date);
		time = time % 1000000;
		int hour = time / 10000;
		set(Calendar.HOUR_OF_DAY, hour);
		time = time % 10000;
		int minute = time / 100;
		set(Calendar.MINUTE, minute);
		int second = time % 100;
		set(Calendar.SECOND, second);
	}
	
	public int toCompact() {
		int time = 0;
		time = time * 100 + (get(Calendar.MONTH) + 1);
		time = time * 100 + get(Calendar.DATE);
		time = time * 100 + get(Calendar.HOUR_OF_DAY);
		time = time * 100 + get(Calendar.MINUTE);
		time = time * 100 + get(Calendar.SECOND);
		return time;
	}
	
	/** Same as toCompact(). */
	public int getTimestamp() {
		return toCompact();
	}
	
	/** Same as toCompact(). */
	public int now() {
		return toCompact();
	}
	
	public static String formatCompact(int time) {
		Clock calendar = new Clock();
		calendar.setFromCompact(time);
		return calendar.toDisplayString();
	}
}
