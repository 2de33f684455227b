/*
 * Writes the MIME headers of one MM7 body part and keeps its start parameter, read from the parsed
 * Content-Type. writeRaw emits Content-Type with its parameters on tab-indented continuation
 * lines, then Content-Transfer-Encoding and Content-ID. It stores the charset and encoding
 * defaults it picks.
 */
package com.zalrelia.message.mm7;

import com.zalrelia.StreamUtil;
import com.zalrelia.message.Message3;
import com.zalrelia.message.http.HttpContentHeader;
import com.zalrelia.message.http.HttpMultipartHeader;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;

public class MM7MultipartHeader
	extends HttpMultipartHeader
{
	private String m_strStart;
public MM7MultipartHeader(Message3 message)
{
	super(message);
}
public void finalize()
{
	super.finalize();
	m_strStart = null;
	}
//====================================================================
// start
//====================================================================
public void setContentType(HttpContentHeader header)
{
	// Start is captured only when the header has parameters, before the parent stores the rest.
	if (header.hasParameters())
		m_strStart = header.getParameter("start");
	super.setContentType(header);
	}

//====================================================================
// over load from MultipartHeader
//====================================================================
public void writeRaw(OutputStream os) throws IOException
{
	//----------------------------------------------------
	// 1.write header of multipart
	//----------------------------------------------------
	// 1.1 Content-Type
	//----------------------------------------------------
	String strContentType = getContentType();
	// Every parameter line ends in ';', the last included. For a text/xml part with no charset or
	// encoding and Content-ID "<a>", the output is "Content-Type: text/xml;",
	// "\tcharset=\"gb2312\";", "Content-Transfer-Encoding: 8bit", "Content-ID: <a>".
	if ((strContentType == null) || (strContentType.length() <= 0))
		strContentType = "text/plain";
	StreamUtil.writeLine(os, "Content-Type: " + strContentType + ";");
	//----------------------------------------------------
	// 1.2 write the charset of text content
	//----------------------------------------------------
	if (strContentType.indexOf("text") >= 0)
	{
		// The test above is a substring match, so text/xml and any type containing "text" get a
		// charset. gb2312 is stored when none is set.
		String strCharset = getCharset();
		if ((strCharset == null) || (strCharset.length() <= 0))
		{
			strCharset = "gb2312";
			setCharset(strCharset);
		}
		StreamUtil.writeLine(os, "\tcharset=\"" + strCharset + "\";");
	}
	//----------------------------------------------------
	// 1.3 write boundary of multipart
	//----------------------------------------------------
	if (getCount() > 0)
	{
		// Written only when getCount() is positive, that is, for a part holding child parts.
		String strBoundary = getBoundary();
		if ((strBoundary != null) && (strBoundary.length() >= 0))
			StreamUtil.writeLine(os, "\tboundary=\"" + strBoundary + "\";");
	}
	//----------------------------------------------------
	// 1.4 start
	//----------------------------------------------------
	if (m_strStart != null && m_strStart.length() > 0)
		StreamUtil.writeLine(os, "\tstart=\"" + m_strStart + "\";");
	//----------------------------------------------------
	// 1.5 Content-Transfer-Encoding
	//----------------------------------------------------
	String strEncoding = getEncodingName();
	// An empty encoding defaults to 8bit and is stored on the part.
	if ((strEncoding == null) || (strEncoding.length() <= 0))
	{
		strEncoding = "8bit";
		setEncodingName(strEncoding);
	}
	StreamUtil.writeLine(os, "Content-Transfer-Encoding: " + strEncoding);
	//----------------------------------------------------
	// 2.write multipart object header
	//----------------------------------------------------
	// 2.1 Content-ID
	//----------------------------------------------------
	String strContentId = getContentId();
	// Omitted when empty; for a text/xml part this is the value MM7MultipartBody.getXmlContent
	// returns.
	if ((strContentId != null) && (strContentId.length() > 0))
		StreamUtil.writeLine(os, "Content-ID: " + strContentId);
	}
//====================================================================
// dehug
//====================================================================
public void dump(PrintWriter pw)
{
	pw.println("MM7MultipartHeader.dump : show MM7 multipart header !");
	HttpMultipartHeader.dumpFields(pw, this);
	//----------------------------------------------------
	if ((m_strStart != null) && (m_strStart.length() > 0))
		pw.println("\tstart = \"" + m_strStart + "\"");
	}
}
