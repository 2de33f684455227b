/*
 * Builds and parses a REPORT document whose body is an LTRR element holding a request id, an
 * optional MSID list, the remaining time and optional position information. The version attribute
 * and the inherited part come from the base classes.
 */
package com.zalrelia.packet.lbs.mlp;

import com.zalrelia.XmlTag;

public class LocationReport extends ReportMessageBase
{

	public LocationReport()
	{

	}

	public void finalize()
	{
		super.finalize();
		msids = null;
		posInfo = null;
	}

	public int getReqId()
	{
		return reqId;
	}

	public void setReqId(int i)
	{
		reqId = i;
	}

	public PositionInfo getPosInfo()
	{
		return posInfo;
	}

	public void setPosInfo(PositionInfo p)
	{
		posInfo = p;
	}

	public void setMsids(MsidList m)
	{
		msids = m;
	}

	public void setTimeRemaining(int i)
	{
		timeRemaining = i;
	}

	public String toXml()
	{
		String res = "<?xml version=\"1.0\"?>";

		res += "<REPORT";

		String ver = getVersion();
		if (ver != null && ver.length() > 0)
		{
			res += " VER=\"" + ver + "\"";
		}

		res += ">";

		// Inherited content is placed between the REPORT tag and LTRR, so on parsing the base
		// class reads the same root tag before LTRR.
		res += super.toXml();

		res += "<LTRR>";

		res += "<REQ_ID>" + reqId + "</REQ_ID>";

		if (msids != null)
		{
			res += msids.toXml();
		}

		// TIME_REMAINING is always written; it is 0 unless setTimeRemaining was called.
		res += "<TIME_REMAINING>" + timeRemaining + "</TIME_REMAINING>";

		if (posInfo != null)
		{
			res += posInfo.toXml();
		}

		res += "</LTRR>";

		res += "</REPORT>";

		return res;
	}

	public void parse(XmlTag tag)
	{
		super.parse(tag);

		XmlTag ltrrTag = tag.getTag("LTRR");

		// With no LTRR child, every field here is left unchanged. Inside it, a missing MSIDS or
		// POSINFO also leaves the earlier object in place.
		if (ltrrTag != null)
		{
			reqId = ltrrTag.getInteger("\\REQ_ID", 0);

			XmlTag msidsTag = ltrrTag.getTag("MSIDS");
			if (msidsTag != null)
			{
				msids = new MsidList();
				msids.parse(msidsTag);
			}

			timeRemaining = ltrrTag.getInteger("\\TIME_REMAINING", 0);

			XmlTag posInfoTag = ltrrTag.getTag("POSINFO");
			if (posInfoTag != null)
			{
				posInfo = new PositionInfo();
				posInfo.parse(posInfoTag);
			}
		}
	}

	private int reqId;
	private MsidList msids;
	private int timeRemaining;
	private PositionInfo posInfo;
}
