package com.zalrelia;

public class CalendarBase extends TimeStamp2 {
			
	/**
	 * Format as yyMMddHHmmss.
	 */
	public String formatCompact() {
		// Removes the first two characters of format().
		return format().substring(2);
	}

	/**
	 * Time in milliseconds since 1970.
	 */
	public long getTimeValue() {
		return getTimeInMillis();
	}

	/**
	 * Readable form, as yyyy-MM-dd HH:mm:ss.
	 */
	public String toDisplayString() {
		return formatDateTime(" ");
	}
}
