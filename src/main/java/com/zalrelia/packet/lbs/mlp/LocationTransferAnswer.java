/*
 * Builds and parses an ANS document whose body is an LTA element holding a request id, an optional
 * MSID list and an integer result, written after the inherited part from LocationBase.
 */
package com.zalrelia.packet.lbs.mlp;

import com.zalrelia.XmlTag;

public class LocationTransferAnswer extends LocationBase
{

	public LocationTransferAnswer()
	{

	}

	public void finalize()
	{
		super.finalize();
		msids = null;
	}

	public int getReqId()
	{
		return reqId;
	}

	public void setReqId(int i)
	{
		reqId = i;
	}

	public int getResult()
	{
		return result;
	}

	public void setResult(int i)
	{
		result = i;
	}

	public String toXml()
	{
		String res = "<?xml version=\"1.0\"?>";

		res += "<ANS";

		String ver = getVersion();
		if (ver != null && ver.length() > 0)
		{
			res += " VER=\"" + ver + "\"";
		}

		res += ">";

		res += super.toXml();

		res += "<LTA>";

		res += "<REQ_ID>" + reqId + "</REQ_ID>";

		// MSIDS is emitted only when a list is present. REQ_ID and RESULT are always written, 0 by
		// default.
		if (msids != null)
		{
			res += msids.toXml();
		}

		res += "<RESULT>" + result + "</RESULT>";

		res += "</LTA>";

		res += "</ANS>";

		return res;
	}

	public void parse(XmlTag tag)
	{
		super.parse(tag);

		// If LTA is missing, reqId, msids and result keep their earlier values. A parsed MSIDS
		// replaces any previous list with a new one.
		XmlTag ltaTag = tag.getTag("LTA");
		if (ltaTag != null)
		{
			reqId = ltaTag.getInteger("\\REQ_ID", 0);

			XmlTag msidsTag = ltaTag.getTag("MSIDS");
			if (msidsTag != null)
			{
				msids = new MsidList();
				msids.parse(msidsTag);
			}

			result = ltaTag.getInteger("\\RESULT", 0);
		}
	}

	private int reqId;
	private MsidList msids;
	private int result;
}
