package com.zalrelia.packet.lbs.mlp;

import com.zalrelia.XmlTag;

import java.util.Enumeration;
import java.util.Vector;

/**
 *	List of MSIDs used as ltr request data field
 */

public class MsidList {
	/* MSID */
	private Vector msids = new Vector();
	/* MSID类型 */
	private int msidType;
	/* 查询的口令，可选 */
	private String queryPassword;

	/**
	 *	Finalize
	 */
	public void finalize()
	{
		msids.removeAllElements();
		msids = null;
	}

	/**
	 *	Get MSIDs
	 *
	 *	@return				Enumeration of MSIDs
	 */
	public Enumeration getMsids()
	{
		return this.msids.elements();
	}

	/**
	 *	Add MSID to list
	 *
	 *	@param		msid		Msid
	 */
	public void addMsid(String msid)
	{
		// Null or empty MSIDs are stored here, but toXml skips them.
		this.msids.addElement(msid);
	}


	public void setMsidType(int msidType)
	{
		this.msidType = msidType;
	}

	public void setQueryPassword(String queryPassword)
	{
		this.queryPassword = queryPassword;
	}

	/**
	 *	Convert to xml format.
	 *
	 *	@return		Xml string
	 */
	public String toXml()
	{
		String xml = "";

		xml += "<MSIDS>";
		// Loop through all MSIDs
		Enumeration e = msids.elements();
		while (e.hasMoreElements()) {
			String msid = (String)e.nextElement();
			// Null and empty entries are left out of the output.
			if (msid != null && msid.length() > 0) {
				xml += "<MSID>" + msid + "</MSID>";
			}
		}

		// MSID type is always written
		xml += "<MSID_TYPE>" + msidType + "</MSID_TYPE>";

		if (queryPassword != null && queryPassword.length() > 0) {
			xml += "<QUERYPASSWORD>" + queryPassword + "</QUERYPASSWORD>";
		}

		xml += "</MSIDS>";

		return xml;
	}

	/**
	 *	Parse MSIDs xml.
	 *	MSIDs are read from the children of the parameter tag.
	 *
	 *	@param		tag		MSIDS tag
	 */
	public void parse(XmlTag tag)
	{
		// Parsed MSIDs are added to the existing list rather than replacing it, and empty MSID
		// elements are dropped.
		Enumeration e = tag.enumerateChildrenNamed("MSID");
		while (e.hasMoreElements()) {
			String msid = ((XmlTag)e.nextElement()).getText();
			if (msid != null && msid.length() > 0) {
				addMsid(msid);
			}
		}

		// A missing MSID_TYPE reads as 0.
		msidType = tag.getInteger("\\MSID_TYPE", 0);
		queryPassword = tag.getValue("\\QUERYPASSWORD");
	}
}
