/*
 * Reads and writes the header of one MIME body part, and holds the static helpers that the mail's
 * top-level header also uses. readRaw parses folded lines up to a blank one, storing the transfer
 * encoding on this header and handing other fields to readContentField. writeRaw writes them back
 * through writeContentFields with this header's own encoding. readDisposition and writeFields keep
 * the content disposition after the parent's binary fields, in the same order for reading and
 * writing.
 */
package com.zalrelia.message.mime;

import com.zalrelia.SimpleLogger;
import com.zalrelia.StreamUtil;
import com.zalrelia.message.Message3;
import com.zalrelia.message.MultipartHeader;
import com.zalrelia.message.http.HttpContentHeader;
import com.zalrelia.message.http.HttpException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;

/**
 * Header of a MIME body part (RFC 2045) : Content-Type, Content-Transfer-Encoding,
 * Content-ID and Content-Disposition
 */
public class MimeExtendedHeader
	extends MultipartHeader
{
public MimeExtendedHeader(Message3 message)
{
	super(message);
}
//====================================================================
// over load from MultipartHeader
//====================================================================
// Reads header lines until an empty line; a line that fails to
// parse is reported and skipped.
//--------------------------------------------------------------------
public void readRaw(InputStream is) throws IOException
{
	String strLine = StreamUtil.readFoldedLine(is);
	while ((strLine != null) && (strLine.length() > 0))
	{
		try
		{
			MimeHeader field = new MimeHeader();
			field.parse(strLine);
			// The transfer encoding is normalised through MimeTransferEncoding and stored on this
			// part, while the top-level header stores it on the message instead.
			if (field.getName().equalsIgnoreCase("Content-Transfer-Encoding"))
			{
				MimeTransferEncoding encoding = new MimeTransferEncoding();
				encoding.setEncoding(field.getValue());
				setEncodingName(encoding.getEncoding());
			}
			else
				readContentField(this, field);
		}
		catch (MimeException me)
		{
			SimpleLogger.log("MIMEMultipartHeader.readRaw : " + strLine + " : " + me.getMessage(), -9205357638345293824L);
		}
		strLine = StreamUtil.readFoldedLine(is);
	}
}
public void writeRaw(OutputStream os) throws IOException
{
	writeContentFields(os, this, getEncodingName());
}
public void readFields(DataInputStream dis) throws IOException
{
	super.readFields(dis);
	readDisposition(dis, this);
}
public void writeFields(DataOutputStream dos) throws IOException
{
	super.writeFields(dos);
	StreamUtil.writeTypedValue(dos, (Object)getContentDisposition());
}
//====================================================================
// fields shared with MimeBaseHeader
//====================================================================
// Content-Type, Content-ID and Content-Disposition; false if the
// field is none of them
//--------------------------------------------------------------------
static boolean readContentField(MultipartHeader header, MimeHeader field) throws MimeException
{
	String strName = field.getName();
	String strValue = field.getValue();
	// Content-Type is parsed with the HTTP content header parser, and its HttpException is
	// rethrown as a MimeException so the readRaw loop logs and skips the line.
	if (strName.equalsIgnoreCase("Content-Type"))
	{
		HttpContentHeader value = new HttpContentHeader();
		try
		{
			value.parseHeaderValue(strValue);
		}
		catch (HttpException he)
		{
			throw new MimeException(he.getMessage());
		}
		// Type and subtype are lowercased and joined, so "Text" and "HTML" give "text/html"; an
		// empty subtype leaves just the type.
		String strType = value.getType().toLowerCase();
		if ((value.getSubtype() != null) && (value.getSubtype().length() > 0))
			strType += "/" + value.getSubtype().toLowerCase();
		header.setContentType(strType);
		// The charset is stored trimmed, and only when it is not blank; a blank one leaves any
		// earlier charset in place.
		String strCharset = value.getParameter("charset");
		if ((strCharset != null) && (strCharset.trim().length() > 0))
			header.setCharset(strCharset.trim());
		// A boundary is read only when the parser reports a multipart type.
		if (value.isMultipart())
		{
			String strBoundary = value.getParameter("boundary");
			if ((strBoundary != null) && (strBoundary.trim().length() > 0))
				header.setBoundary(strBoundary.trim());
		}
		return true;
	}
	if (strName.equalsIgnoreCase("Content-ID"))
	{
		header.setContentId(strValue);
		return true;
	}
	if (strName.equalsIgnoreCase("Content-Disposition"))
	{
		header.setContentDisposition(strValue);
		return true;
	}
	// Any other field returns false; the readRaw methods do not check the result, so such fields
	// are not stored anywhere.
	return false;
}
//--------------------------------------------------------------------
// the content disposition (file name of an attachment) is stored
// after the fields of MultipartHeader
//--------------------------------------------------------------------
static void readDisposition(DataInputStream dis, MultipartHeader header) throws IOException
{
	// A null value leaves the disposition unset, and any value that is not a String fails the read
	// with an IOException.
	Object oValue = StreamUtil.readTypedValue(dis);
	if (oValue != null)
	{
		if (oValue instanceof String)
			header.setContentDisposition((String)oValue);
		else
			throw new IOException("invalid type of content disposition");
	}
}
//--------------------------------------------------------------------
// writes Content-Type (charset of a text, boundary of a multipart),
// Content-Transfer-Encoding, Content-ID and Content-Disposition
//--------------------------------------------------------------------
static void writeContentFields(OutputStream os, MultipartHeader header, String strEncoding) throws IOException
{
	String strType = header.getContentType();
	// A missing or empty type is written as text/plain.
	if ((strType == null) || (strType.length() <= 0))
		strType = "text/plain";
	String strParameters = "";
	String strCharset = header.getCharset();
	// A charset is added only for text types and a boundary only for multipart types, each on its
	// own folded line. A text part with charset utf-8 writes "Content-Type: text/plain;" followed
	// by a tab-indented charset="utf-8".
	if ((strCharset != null) && (strCharset.length() > 0) && strType.startsWith("text"))
		strParameters += ";\r\n\tcharset=\"" + strCharset + "\"";
	String strBoundary = header.getBoundary();
	if ((strBoundary != null) && (strBoundary.length() > 0) && strType.startsWith("multipart"))
		strParameters += ";\r\n\tboundary=\"" + strBoundary + "\"";
	StreamUtil.writeLine(os, "Content-Type: " + strType + strParameters);
	//----------------------------------------------------
	if ((strEncoding != null) && (strEncoding.length() > 0))
		StreamUtil.writeLine(os, "Content-Transfer-Encoding: " + strEncoding);
	//----------------------------------------------------
	String strContentId = header.getContentId();
	if ((strContentId != null) && (strContentId.length() > 0))
		StreamUtil.writeLine(os, "Content-ID: " + strContentId);
	//----------------------------------------------------
	String strDisposition = header.getContentDisposition();
	if ((strDisposition != null) && (strDisposition.length() > 0))
		StreamUtil.writeLine(os, "Content-Disposition: " + strDisposition);
}
//====================================================================
// dehug
//====================================================================
public void dump(PrintWriter pw)
{
	pw.println("MIMEMultipartHeader.dump : show MIME multipart header !");
	MultipartHeader.dumpHeader(pw, this);
}
}
