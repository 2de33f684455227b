/*
 * Carries a client identifier and password and converts them to and from a CLIENT element. toXml
 * writes each child only when its value is non-empty, and fromXml overwrites both fields from the
 * LCSCLIENTID and PASSWORD values of the given tag.
 */
package com.zalrelia.packet.lbs.mlp;

import com.zalrelia.XmlTag;

public class ClientInfo
{

	public ClientInfo()
	{
	}

	public void finalize()
	{
		clientId = null;
		password = null;
	}

	public String getClientId()
	{
		return clientId;
	}

	public void setClientId(String s)
	{
		clientId = s;
	}

	public void setPassword(String s)
	{
		password = s;
	}

	public String toXml()
	{
		String res = "";

		res += "<CLIENT>";

		// A null and an empty id are treated alike, so both give a bare <CLIENT></CLIENT>.
		if (clientId != null && clientId.length() > 0)
		{
			res += "<LCSCLIENTID>" + clientId + "</LCSCLIENTID>";
		}

		if (password != null && password.length() > 0)
		{
			res += "<PASSWORD>" + password + "</PASSWORD>";
		}

		res += "</CLIENT>";

		return res;
	}

	public void fromXml(XmlTag tag)
	{
		clientId = tag.getValue("\\LCSCLIENTID");

		password = tag.getValue("\\PASSWORD");
	}

	private String clientId;
	private String password;
}
