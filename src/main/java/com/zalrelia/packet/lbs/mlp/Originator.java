package com.zalrelia.packet.lbs.mlp;

import com.zalrelia.XmlTag;

/**
 *	Originator info used as request data field
 */

public class Originator {
	/* 发起方ID */
	private String orId;
	/* 发起方ID类型 */
	private int orIdType;

	/**
	 *	Finalize
	 */
	public void finalize()
	{
		// orIdType is a primitive and keeps its value.
		orId = null;
	}

	/**
	 *	Get originator id
	 *
	 *	@return				Originator id
	 */
	public String getOrId()
	{
		return orId;
	}

	/**
	 *	Set originator id.
	 *
	 *	@param		orId		Originator id
	 */
	public void setOrId(String orId)
	{
		this.orId = orId;
	}

	/**
	 *	Get originator id type
	 *
	 *	@return				Originator id type
	 */
	public int getOrIdType()
	{
		return orIdType;
	}

	/**
	 *	Set originator id type
	 *
	 *	@param		orIdType		Originator id type
	 */
	public void setOrIdType(int orIdType)
	{
		this.orIdType = orIdType;
	}

	/**
	 *	Convert to xml format.
	 *
	 *	@return		Xml string
	 */
	public String toXml()
	{
		String xml = "";

		xml += "<ORIGINATOR>";
		// ORID is omitted when null or empty, but ORID_TYPE is always written, as 0 when unset.
		if (orId != null && orId.length() > 0) {
			xml += "<ORID>" + orId + "</ORID>";
		}
		xml += "<ORID_TYPE>" + orIdType + "</ORID_TYPE>";
		xml += "</ORIGINATOR>";

		return xml;
	}

	/**
	 *	Parse xml.
	 */
	public void parse(XmlTag tag)
	{
		orId = tag.getValue("\\ORID");
		// A missing ORID_TYPE reads as 0, matching the unset value toXml writes.
		orIdType = tag.getInteger("\\ORID_TYPE", 0);
	}
}
