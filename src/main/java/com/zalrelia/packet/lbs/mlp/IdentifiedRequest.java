package com.zalrelia.packet.lbs.mlp;

import com.zalrelia.XmlTag;

/**
 *	Request message with request message id included
 */

public class IdentifiedRequest extends RequestBase {
	/**
	 *	Request message id
	 */
	private int requestId;

	/**
	 *	Get request id.
	 *
	 *	@return		Request message id
	 */
	public int getRequestId()
	{
		return requestId;
	}

	/**
	 *	Set request id.
	 *
	 *	@param		requestId		Request message id
	 */
	public void setRequestId(int requestId)
	{
		this.requestId = requestId;
	}

	/**
	 *	Construct scope header xml string.
	 *
	 *	@return		Xml string
	 */
	public String headerXml()
	{
		// xml header
		String xml = "<?xml version=\"1.0\"?>";

		// request header
		xml += "<REQ";

		// version
		String version = getVersion();
		// The VER attribute is left out when version is null or empty.
		if (version != null && version.length() > 0) {
			xml += " VER=\"" + version + "\"";
		}
		// The parent's common header goes inside REQ, before the LCTR element that carries the
		// request id.
		xml += ">";

		// request common header
		xml += super.headerXml();

		// location request common header
		xml += "<LCTR>";

		// request id
		xml += "<REQ_ID>" + requestId + "</REQ_ID>";

		// end of location request common header
		xml += "</LCTR>";

		// end of request header
		xml += "</REQ>";

		return xml;
	}

	/**
	 *	Read Location request information from xml tag
	 *
	 *	@param		tag				Tag to be parsed
	 */
	public void fromXml(XmlTag tag)
	{
		super.fromXml(tag);

		// locate request id
		XmlTag t = tag.getTag("LCTR");
		if (t != null) {
			// A missing REQ_ID reads as 0. When LCTR itself is absent, requestId keeps its earlier
			// value.
			requestId = t.getInteger("\\REQ_ID", 0);
		}
	}
}
