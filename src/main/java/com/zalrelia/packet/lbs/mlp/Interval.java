package com.zalrelia.packet.lbs.mlp;

/**
 *	Time interval in hours, minutes and seconds
 */

public class Interval {
	/* hours */
	private int  hours;
	/* minutes */
	private int  minutes;
	/* seconds */
	private int  seconds;

	/**
	 *	Set hours
	 */
	public void setHours(int hours)
	{
		// Negative hours become 0. Only values above 24 wrap, so 24 is kept and 25 becomes 1.
		if (hours < 0) {
			hours = 0;
		}
		if (hours > 24) {
			hours = hours % 24;
		}
		this.hours = hours;
	}

	/**
	 *	Get minutes
	 */
	public int getMinutes()
	{
		return minutes;
	}

	/**
	 *	Set minutes, carrying overflow into hours
	 */
	public void setMinutes(int minutes)
	{
		if (minutes < 0) {
			minutes = 0;
		}
		if (minutes > 60) {
			// Carries whole hours: 125 minutes adds 2 hours and leaves 5. Exactly 60 is stored
			// unchanged.
			setHours(minutes / 60 + hours);
			minutes = minutes % 60;
		}
		this.minutes = minutes;
	}

	/**
	 *	Get seconds
	 */
	public int getSeconds()
	{
		return seconds;
	}

	/**
	 *	Set seconds, carrying overflow into minutes
	 */
	public void setSeconds(int seconds)
	{
		if (seconds < 0) {
			seconds = 0;
		}
		if (seconds > 60) {
			// Seconds carry the same way: 130 adds 2 minutes and leaves 10, and those minutes may
			// carry into hours in turn.
			setMinutes(seconds / 60 + getMinutes());
			seconds = seconds % 60;
		}
		this.seconds = seconds;
	}

	/**
	 *	Set Interval with a compact string
	 */
	public void setCompactString(String compactStr)
	{
		try {
			// Only the last six characters are read, as hhmmss, and none is range-checked;
			// "093015" gives 9, 30, 15. On a null, short or non-numeric string the error is
			// printed, and fields parsed before the failure keep their new values.
			int len = compactStr.length();
			this.hours = Integer.parseInt(compactStr.substring(len - 6, len - 4));
			this.minutes = Integer.parseInt(compactStr.substring(len - 4, len - 2));
			this.seconds = Integer.parseInt(compactStr.substring(len - 2, len));
		} catch (Exception e) {
			System.out.println("Interval.setCompactString : " + e.getMessage());
			System.out.println("Interval.setCompactString : unexpected exit !");
		}
	}

	/**
	 *	Convert to compact string "hhmmss" format
	 */
	public String toCompactString()
	{
		String compactStr = "";
		// Each part is padded to two digits: 9, 5, 30 gives "090530".
		compactStr += hours < 10 ?
			"0" + hours :
			Integer.toString(hours);
		compactStr += minutes < 10 ?
			"0" + minutes :
			Integer.toString(minutes);
		compactStr += seconds < 10 ?
			"0" + seconds :
			Integer.toString(seconds);
		return compactStr;
	}
}
