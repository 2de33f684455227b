/*
 * Holds an optional TimeRange and a GMT offset string and converts them to and from a PR_TIMER
 * element. The offset is written only when it is non-empty.
 */
package com.zalrelia.packet.lbs.mlp;

import com.zalrelia.XmlTag;

public class PeriodicReportTimer
{

	public PeriodicReportTimer()
	{
		// A new timer therefore emits <GMT_OFF>+0000</GMT_OFF> unless fromXml replaces the offset.
		gmtOffset = "+0000";
	}

	public void finalize()
	{
		timeRange = null;
		gmtOffset = null;
	}

	public void setTimeRange(TimeRange tr)
	{
		timeRange = tr;
	}

	public String toXml()
	{
		String res = "";

		res += "<PR_TIMER>";

		if (timeRange != null)
		{
			res += timeRange.toXml();
		}

		if (gmtOffset != null && gmtOffset.length() > 0)
		{
			res += "<GMT_OFF>" + gmtOffset + "</GMT_OFF>";
		}

		res += "</PR_TIMER>";

		return res;
	}

	public void fromXml(XmlTag r_timerTag)
	{
		XmlTag timeRangeTag = r_timerTag.getTag("TIME_RANGE");
		if (timeRangeTag != null)
		{
			timeRange = new TimeRange();
			timeRange.fromXml(timeRangeTag);
		}

		// This overwrites the default offset with whatever value the tag yields. If that value is
		// null or empty, later output leaves GMT_OFF out.
		gmtOffset = r_timerTag.getValue("\\GMT_OFF");
	}

	private TimeRange timeRange;
	private String gmtOffset;
}
