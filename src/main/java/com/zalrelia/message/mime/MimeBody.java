package com.zalrelia.message.mime;

import com.zalrelia.BannerUtil;
import com.zalrelia.StreamUtil;
import com.zalrelia.message.Message3;
import com.zalrelia.message.Multipart;
import com.zalrelia.message.MultipartBody;
import com.zalrelia.message.MultipartHeader;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;

/**
 * MIME body of a mail : the header of the mail, and its content or its body parts
 */
public class MimeBody
	extends MultipartBody
{
public MimeBody(Message3 message)
{
	super(message);
}
public MultipartHeader createHeader()
{
	return new MimeBaseHeader(getOwner());
	}
public Multipart createPart()
{
	return new MimePart(getOwner());
}
//====================================================================
// mail
//====================================================================
// parses a mail : the addresses, subject and date go to the message
//--------------------------------------------------------------------
public void parse(InputStream is) throws IOException
{
	// The readers get a stream that supports mark; a stream without it is wrapped in a buffer.
	if (!is.markSupported())
		is = new BufferedInputStream(is);
	// An existing header is reused; one is created only if it is missing.
	MultipartHeader header = getHeader();
	if (header == null)
	{
		header = createHeader();
		setHeader(header);
	}
	header.readRaw(is);
	MimePart.readContent(this, header, getOwner().getMessageEncodingName(), is);
}
public void readFrom(InputStream is) throws IOException
{
	parse(is);
}
public void writeTo(OutputStream os) throws IOException
{
	// A body with parts is written by the multipart writer; only single-content mails are written
	// here.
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
	String strEncoding = getOwner().getMessageEncodingName();
	// the encoding of a message from another protocol (e.g. a data coding) is replaced
	if ((strEncoding == null) || (strEncoding.length() <= 0) || !MimeTransferEncoding.isKnown(strEncoding))
	{
		// The chosen encoding is stored on the message, so the header declares the same transfer
		// encoding that the content uses.
		strEncoding = MimePart.selectEncoding(getData());
		getOwner().setMessageEncodingName(strEncoding);
	}
	// The length must be set before writeRaw, since the content fields are written there.
	header.setContentLength(getDataLength());
	header.writeRaw(os);
	// This empty line separates the header from the content.
	StreamUtil.writeLine(os, "");
	MimePart.writeContent(os, getData(), strEncoding);
	StreamUtil.writeLine(os, "");
}
//====================================================================
// dehug
//====================================================================
public void dump(PrintWriter pw)
{
	BannerUtil.printTitleBox(pw, "MIMEMultipartBody");
	MultipartBody.dump(pw, this);
}
}
