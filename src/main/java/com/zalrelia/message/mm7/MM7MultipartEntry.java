/*
 * Writes the HTTP packet headers for a whole MM7 multipart body and keeps its start parameter,
 * read from the parsed Content-Type. writeHeaders fills in a missing content type, boundary, start
 * and encoding, storing each default so later calls reuse it.
 */
package com.zalrelia.message.mm7;

import com.zalrelia.RandomGuid;
import com.zalrelia.message.Message3;
import com.zalrelia.message.MultipartHeader;
import com.zalrelia.message.http.HttpContentHeader;
import com.zalrelia.message.http.HttpException;
import com.zalrelia.message.http.HttpMultipartEntity;
import com.zalrelia.packet.http.HttpPacket;

import java.io.PrintWriter;

public class MM7MultipartEntry extends HttpMultipartEntity
{
	private String m_strStart;
public MM7MultipartEntry(Message3 message)
{
	super(message);
}
/**
 * Clears the start reference after the parent's cleanup.
 */
public void finalize()
{
	super.finalize();
	m_strStart = null;
	}
//---------------------------
// start
//---------------------------
public String getStart(){ return m_strStart; }
public void setStart(String strStart){ m_strStart = strStart; }
//=================================================================
// over load from HttpMultipartEntity
//=================================================================
public void parseContentType(HttpContentHeader header)
{
	// The start parameter is taken before the parent parses the rest. Without parameters the
	// previous value stays.
	if (header.hasParameters())
		m_strStart = header.getParameter("start");
	super.parseContentType(header);
}
public void writeHeaders(HttpPacket packet) throws HttpException
{
	// 1.write content type :
	//
	//	Content-Type: multipart/related;
	//	boundary="...";
	//	type="text/xml";
	//	start="..."
	//
	String strContentType = getContentType();
	// A missing type defaults to multipart/related and is stored. With a generated boundary and
	// start "<root>" the value reads: multipart/related; boundary="--MM7MultipartEntry_...--";
	// type="text/xml"; start="<root>".
	if ((strContentType == null) || (strContentType.length() <= 0))
	{
		strContentType = "multipart/related";
		setContentType(strContentType);
	}
	//----------------------------------------------------
	if (strContentType.startsWith("multipart"))
	{
		String strBoundary = getBoundary();
		if ((strBoundary == null) || (strBoundary.length() <= 0))
			setBoundary(strBoundary = "--MM7MultipartEntry_" + RandomGuid.randomGuid(false) + "--");
		strContentType += "; boundary=\"" + strBoundary + "\"";
	}
	strContentType += "; type=\"text/xml\"";
	// A missing start is taken from the Content-ID of the message's text/xml part and kept in
	// m_strStart.
	if (m_strStart == null || m_strStart.length() <= 0)
		m_strStart = getMessage().getMm7Content().getXmlContent();
	if (m_strStart != null && m_strStart.length() > 0)
		strContentType += "; start=\"" + m_strStart + "\"";
	//----------------------------------------------------
	// 2.write the content transfer encoding
	//----------------------------------------------------
	String strEncoding = getMessage().getMessageEncodingName();
	// Any encoding name other than 8bit, in any case, is replaced with 8bit on the message itself.
	if ((strEncoding == null) ||
		(!strEncoding.equalsIgnoreCase("8bit")))
	{
		strEncoding = "8bit";
		getMessage().setMessageEncodingName(strEncoding);
	}
	// Each header is added only when the packet lacks it, so a header already present keeps its
	// value, even a Content-Type built differently.
	if (!packet.containsHeader("Content-Transfer-Encoding"))
		packet.addHeader("Content-Transfer-Encoding", strEncoding);
	//----------------------------------------------------
	// Content-Type
	//----------------------------------------------------
	if (!packet.containsHeader("Content-Type"))
		packet.addHeader("Content-Type", strContentType);
	//----------------------------------------------------
	// Vendor
	//----------------------------------------------------
	if (!packet.containsHeader("Vendor"))
		packet.addHeader("Vendor", "ExampleSoft (www.examplesoft.example)");
	//----------------------------------------------------
	// MIMEVersion
	//----------------------------------------------------
	if (!packet.containsHeader("MIMEVersion"))
		packet.addHeader("MIMEVersion", "1.0");
	}
//================================================================
// dump
//================================================================
public void dump(PrintWriter pw)
{
	pw.println("MM7MultipartEntry.dump : show multipart entry !");
	MultipartHeader.dumpHeader(pw, this);
	//----------------------------------------------------
	if ((m_strStart != null) && (m_strStart.length() > 0))
		pw.println("\tstart = \"" + m_strStart + "\"");
	}
}
