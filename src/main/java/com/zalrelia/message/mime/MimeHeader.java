/*
 * Splits one header line into a trimmed name and value at its first colon.
 */
package com.zalrelia.message.mime;

public class MimeHeader
{
	private String m_strName;
	private String m_strValue;
public MimeHeader()
{
}
//-----------------------------------------------------
public String getName()
{
	return m_strName;
	}
//-----------------------------------------------------
public String getValue()
{
	return m_strValue;
	}
//-----------------------------------------------------
public void parse(String strLine) throws MimeException
{
	// The first colon ends the name, so "Date: 10:30" gives name "Date" and value "10:30". No
	// colon, or nothing before it, throws MimeException, while an empty value becomes "".
	int nColon = strLine.indexOf(':');
	if (nColon < 0)
		throw new MimeException("fail to find ':'");
	m_strName = strLine.substring(0, nColon);
	if ((m_strName == null) || (m_strName.length() <= 0))
		throw new MimeException("invalid name");
	m_strName = m_strName.trim();
	m_strValue = strLine.substring(nColon + 1);
	if ((m_strValue == null) || (m_strValue.length() <= 0))
		m_strValue = "";
	else
		m_strValue = m_strValue.trim();
	}
}
