/*
 * Reads and writes one MIME body part. parse reads the header, then readContent either gathers
 * nested parts or reads and decodes the raw content. Each nested part comes from createPart, gets
 * the same boundary and is parsed in turn. Raw content runs up to the next delimiter or the end of
 * the stream. writeTo reverses this for a part without nested parts, choosing a transfer encoding
 * when the header names none. Header, data, parts and boundary are inherited Multipart state.
 */
package com.zalrelia.message.mime;

import com.zalrelia.Base64Codec;
import com.zalrelia.QuotedPrintable;
import com.zalrelia.StreamUtil;
import com.zalrelia.message.Message3;
import com.zalrelia.message.Multipart;
import com.zalrelia.message.MultipartHeader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;

/**
 * MIME body part (RFC 2045, RFC 2046) : a content, or a multipart of body parts
 */
public class MimePart
	extends Multipart
{
	/**
	 * longest line of base64 content
	 */
	private static final int LINE_LENGTH = 76;
public MimePart(Message3 message)
{
	super(message);
}
public MultipartHeader createHeader()
{
	return new MimeExtendedHeader(getOwner());
	}
public Multipart createPart()
{
	// Nested parts are built here, so they parse recursively through this same class.
	return new MimePart(getOwner());
}
//====================================================================
// over load from Multipart
//====================================================================
// The boundary of the enclosing multipart is set before parsing
// (see Multipart.parse) : the content ends before it.
//--------------------------------------------------------------------
public void parse(InputStream is) throws IOException
{
	MultipartHeader header = getHeader();
	if (header == null)
	{
		header = createHeader();
		setHeader(header);
	}
	// Header fields come first, so the content type, boundary and encoding are known before the
	// content is read.
	header.readRaw(is);
	readContent(this, header, header.getEncodingName(), is);
}
public void writeTo(OutputStream os) throws IOException
{
	if (getPartCount() > 0)
	{
		super.writeTo(os);
		return;
	}
	MultipartHeader header = getHeader();
	if (header == null)
	{
		header = createHeader();
		setHeader(header);
	}
	String strEncoding = header.getEncodingName();
	// The chosen encoding is stored back, so the written header names the encoding actually used.
	if ((strEncoding == null) || (strEncoding.length() <= 0))
	{
		strEncoding = selectEncoding(getData());
		header.setEncodingName(strEncoding);
	}
	header.setContentLength(getDataLength());
	header.writeRaw(os);
	StreamUtil.writeLine(os, "");
	writeContent(os, getData(), strEncoding);
}
//====================================================================
// content shared with MimeBody
//====================================================================
// A multipart reads its body parts up to the close delimiter; any
// other content is read up to the boundary of the enclosing multipart
// or to the end (the line break before either belongs to it), and
// decoded.
//--------------------------------------------------------------------
static void readContent(Multipart multi, MultipartHeader header, String strEncoding, InputStream is) throws IOException
{
	String strType = header.getContentType();
	// A part without a content type is read as text/plain.
	if ((strType == null) || (strType.length() <= 0))
	{
		strType = "text/plain";
		header.setContentType(strType);
	}
	String strBoundary = header.getBoundary();
	if (strType.startsWith("multipart"))
	{
		if ((strBoundary == null) || (strBoundary.length() <= 0))
			throw new IOException("boundary is null");
		String strLine;
		while ((strLine = StreamUtil.readLine(is)) != null)
		{
			// Lines are trimmed before matching, and any line that is not a delimiter, such as a
			// preamble, is skipped.
			strLine = strLine.trim();
			// With boundary "xyz", the line "--xyz--" ends the parts and "--xyz" starts one.
			if (strLine.equals("--" + strBoundary + "--"))
				break;
			if (strLine.equals("--" + strBoundary))
			{
				Multipart part = multi.createPart();
				part.setBoundary(strBoundary);
				part.parse(is);
				multi.addPart(part);
			}
		}
		header.setCount(multi.getPartCount());
		return;
	}
	//------------------------------------------------
	byte[] data;
	if ((strBoundary != null) && (strBoundary.length() > 0))
	{
		// Content stops at the bytes of "--" plus the boundary, and a null result means empty
		// content.
		data = StreamUtil.readUntilSequence(is, ("--" + strBoundary).getBytes("ISO8859-1"));
		if (data == null)
			data = new byte[0];
	}
	else
	{
		// Without a boundary the content runs to the end of the stream.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		int b;
		while ((b = is.read()) != -1)
			bos.write(b);
		bos.close();
		data = bos.toByteArray();
	}
	int nLength = data.length;
	// Only one final line break, which belongs to the delimiter, is cut: "abc\r\n" becomes "abc",
	// while "abc\r\n\r\n" becomes "abc\r\n".
	if ((nLength > 0) && (data[nLength - 1] == '\n'))
		nLength --;
	if ((nLength > 0) && (data[nLength - 1] == '\r'))
		nLength --;
	if (nLength < data.length)
	{
		byte[] content = new byte[nLength];
		System.arraycopy(data, 0, content, 0, nLength);
		data = content;
	}
	//------------------------------------------------
	if ((strEncoding != null) && strEncoding.equalsIgnoreCase(MimeTransferEncoding.BASE64))
	{
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < data.length; i++)
		{
			// Bytes at or below space are dropped. So are bytes from 0x80 up, because they are
			// negative as Java bytes.
			if (data[i] > ' ')
				buffer.append((char)data[i]);
		}
		data = Base64Codec.decodeString(buffer.toString());
	}
	else if ((strEncoding != null) && strEncoding.equalsIgnoreCase(MimeTransferEncoding.QUOTED_PRINTABLE))
		data = QuotedPrintable.decodeQuotedPrintable(new String(data, "ISO8859-1")).getBytes("ISO8859-1");
	multi.setData(data);
	header.setContentLength(data.length);
	// A count of 0 marks a part that holds decoded data rather than nested parts.
	header.setCount(0);
}
//--------------------------------------------------------------------
// writes the encoded content, without a line break at the end (the
// enclosing multipart writes it before the next delimiter); the line
// breaks of a quoted-printable text stay line breaks
//--------------------------------------------------------------------
static void writeContent(OutputStream os, byte[] data, String strEncoding) throws IOException
{
	if ((data == null) || (data.length <= 0))
		return;
	if ((strEncoding != null) && strEncoding.equalsIgnoreCase(MimeTransferEncoding.BASE64))
	{
		String strText = Base64Codec.encodeToString(data);
		// The text is written in lines of at most 76 characters joined by CRLF: 136 characters
		// give 76, CRLF, then 60.
		for (int i = 0; i < strText.length(); i += LINE_LENGTH)
		{
			if (i > 0)
				StreamUtil.writeText(os, "\r\n");
			StreamUtil.writeText(os, strText.substring(i, Math.min(i + LINE_LENGTH, strText.length())));
		}
	}
	else if ((strEncoding != null) && strEncoding.equalsIgnoreCase(MimeTransferEncoding.QUOTED_PRINTABLE))
	{
		// The limit -1 keeps trailing empty strings, so "a\r\n" is written as "a" then CRLF. Each
		// line is encoded alone, so its breaks stay unescaped.
		String[] lines = new String(data, "ISO8859-1").split("\r\n", -1);
		for (int i = 0; i < lines.length; i++)
		{
			if (i > 0)
				StreamUtil.writeText(os, "\r\n");
			StreamUtil.writeText(os, QuotedPrintable.encodeQuotedPrintable(lines[i]));
		}
	}
	else
		StreamUtil.writeBytes(os, data);
}
//--------------------------------------------------------------------
// 7bit for short lines of ASCII text, else base64
//--------------------------------------------------------------------
static String selectEncoding(byte[] data)
{
	if (data == null)
		return MimeTransferEncoding.SEVEN_BIT;
	int nColumn = 0;
	for (int i = 0; i < data.length; i++)
	{
		int c = data[i] & 0xff;
		// The column counts bytes since the last LF, CR included, and is tested before each byte.
		// 997 characters plus CRLF stay 7bit, but with 998 the LF meets column 999 and base64 is
		// chosen.
		if ((c == 0) || (c > 0x7e) || (nColumn > 998))
			return MimeTransferEncoding.BASE64;
		nColumn = (c == '\n') ? 0 : nColumn + 1;
	}
	return MimeTransferEncoding.SEVEN_BIT;
}
//====================================================================
// dehug
//====================================================================
public void dump(PrintWriter pw)
{
	pw.println("MIMEMultipart.dump : dump MIME multipart !");
	dumpMultipart(pw, this);
	}
}
