/*
 * Builds and parses an ANS document whose body is an LCTA element holding a request id and an
 * integer result, after the inherited part that LocationBase writes and reads.
 */
package com.zalrelia.packet.lbs.mlp;

import com.zalrelia.XmlTag;

public class LocationClientAnswer extends LocationBase
{

	public LocationClientAnswer()
	{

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

		res += "<LCTA>";

		// Both integers are always written, including their default 0, unlike the optional string
		// children elsewhere.
		res += "<REQ_ID>" + reqId + "</REQ_ID>";

		res += "<RESULT>" + result + "</RESULT>";

		res += "</LCTA>";

		res += "</ANS>";

		return res;
	}

	public void parse(XmlTag tag)
	{
		super.parse(tag);

		// Without an LCTA child, reqId and result keep their earlier values, which are 0 for a new
		// object.
		XmlTag ltaTag = tag.getTag("LCTA");
		if (ltaTag != null)
		{
			reqId = ltaTag.getInteger("\\REQ_ID", 0);

			result = ltaTag.getInteger("\\RESULT", 0);
		}
	}

	private int reqId;
	private int result;
}
