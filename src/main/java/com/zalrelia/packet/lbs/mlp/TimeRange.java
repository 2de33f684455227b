/*
 * Adds start and stop times in milliseconds to an Interval and converts all three to and from a
 * TIME_RANGE element. Times are formatted and parsed through TimeStamp2, and the interval goes
 * through the inherited compact-string form.
 */
package com.zalrelia.packet.lbs.mlp;

import com.zalrelia.TimeStamp2;
import com.zalrelia.XmlTag;

public class TimeRange extends Interval
{

	public TimeRange()
	{

		startTime = 0L;
		stopTime = 0L;
	}

	public void setStartTime(long l)
	{
		startTime = l;
	}

	public void setStopTime(long l)
	{
		stopTime = l;
	}

	public String toXml()
	{
		String res = "";

		res += "<TIME_RANGE>";
		// Both times are always written, so an unset time is formatted from 0.
		res += "<START_TIME>" + TimeStamp2.format(startTime) + "</START_TIME>";
		res += "<STOP_TIME>" + TimeStamp2.format(stopTime) + "</STOP_TIME>";
		res += "<INTERVAL>" + toCompactString() + "</INTERVAL>";
		res += "</TIME_RANGE>";

		return res;
	}

	public void fromXml(XmlTag tag)
	{
		String str = tag.getValue("\\START_TIME");
		// Empty or missing START_TIME, STOP_TIME or INTERVAL values leave the matching field
		// unchanged, which is 0 for a new object.
		if (str != null && str.length() > 0)
		{
			TimeStamp2 ts = new TimeStamp2();
			ts.parse(str);
			startTime = ts.getTimeInMillis();
		}

		str = tag.getValue("\\STOP_TIME");
		if (str != null && str.length() > 0)
		{
			TimeStamp2 ts = new TimeStamp2();
			ts.parse(str);
			stopTime = ts.getTimeInMillis();
		}

		str = tag.getValue("\\INTERVAL");
		if (str != null && str.length() > 0)
		{
			setCompactString(str);
		}
	}

	private long startTime;
	private long stopTime;
}
