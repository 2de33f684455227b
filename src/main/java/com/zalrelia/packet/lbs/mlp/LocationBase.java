package com.zalrelia.packet.lbs.mlp;

import com.zalrelia.XmlTag;

/**
 *	Data field holding the LCS client id and the originator id.
 */
public abstract class LocationBase extends VersionedMessage {
	/* 业务客户机ID */
	private String clientId;
	/* 发起方ID */
	private String orId;

	/**
	 *	Finalize
	 */
	public void finalize()
	{
		super.finalize();
		clientId = null;
		orId = null;
	}

	/**
	 *	Set clientid
	 */
	public void setClientId(String clientId)
	{
		this.clientId = clientId;
	}

	/**
	 *	Set orId
	 */
	public void setOrId(String orId)
	{
		this.orId = orId;
	}

	/**
	 *	Convert to xml format.
	 *
	 *	@return		Xml string
	 */
	public String toXml()
	{
		String xml = "";

		// Null or empty ids produce no element, so with both absent the result is an empty string.
		if (clientId != null && clientId.length() > 0) {
			xml += "<LCSCLIENTID>" + clientId + "</LCSCLIENTID>";
		}
		if (orId != null && orId.length() > 0) {
			xml += "<ORID>" + orId + "</ORID>";
		}

		return xml;
	}

	/**
	 *	Parse xml.
	 */
	public void parse(XmlTag tag)
	{
		// Both fields are replaced from the tag, whatever they held before.
		clientId = tag.getValue("\\LCSCLIENTID");
		orId = tag.getValue("\\ORID");
	}
}
