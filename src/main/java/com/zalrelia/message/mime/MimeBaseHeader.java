/*
 * Reads and writes the top-level header of a mail. readRaw parses folded header lines up to a
 * blank line, moving From, To, Cc, Subject, Date, Message-ID and the transfer encoding onto the
 * owning message, and passes other lines to MimeExtendedHeader.readContentField. writeRaw does the
 * reverse, taking those values from the message and writing the content fields through
 * MimeExtendedHeader.writeContentFields. readFields and writeFields keep the content disposition
 * after the parent's binary fields, so both must use the same order.
 */
package com.zalrelia.message.mime;

import com.zalrelia.SimpleLogger;
import com.zalrelia.StreamUtil;
import com.zalrelia.TimeStamp2;
import com.zalrelia.message.Message3;
import com.zalrelia.message.MultipartEntry;
import com.zalrelia.message.MultipartHeader;
import com.zalrelia.message.PeerAddress;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

/**
 * Header of a mail (RFC 2822, RFC 2045) : From, To, Cc, Subject, Date and Message-ID
 * are kept in the message, the content fields in the entry; the transfer encoding is
 * the encoding of the message
 */
public class MimeBaseHeader
	extends MultipartEntry
{
	/**
	 * date of RFC 2822, and the forms of it that are read
	 */
	private static final String DATE_FORMAT = "EEE, d MMM yyyy HH:mm:ss Z";
	/**
	 * parseDate tries these in order and the first that parses wins: numeric zone (Z) forms come
	 * before named zone (z) forms, and the forms without seconds come last.
	 */
	private static final String[] DATE_FORMATS = {
		"EEE, d MMM yyyy HH:mm:ss Z", "d MMM yyyy HH:mm:ss Z",
		"EEE, d MMM yyyy HH:mm:ss z", "d MMM yyyy HH:mm:ss z",
		"EEE, d MMM yyyy HH:mm Z", "d MMM yyyy HH:mm Z" };
public MimeBaseHeader(Message3 message)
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
	// A null line (end of stream) or an empty line (end of header) stops reading.
	while ((strLine != null) && (strLine.length() > 0))
	{
		try
		{
			MimeHeader field = new MimeHeader();
			field.parse(strLine);
			String strName = field.getName();
			String strValue = field.getValue();
			if (strName.equalsIgnoreCase("From"))
			{
				Vector addresses = splitAddresses(strValue);
				// Only the first address in From becomes the source peer; any further addresses
				// are not kept.
				if (addresses.size() > 0)
					getMessage().setSourcePeer((MimeAddress)addresses.elementAt(0));
			}
			else if (strName.equalsIgnoreCase("To") || strName.equalsIgnoreCase("Cc"))
			{
				// To and Cc both feed the single destination list, so on write all of them come
				// out under To.
				Vector addresses = splitAddresses(strValue);
				for (int i = 0; i < addresses.size(); i++)
					getMessage().addDestinationPeer((MimeAddress)addresses.elementAt(i));
			}
			else if (strName.equalsIgnoreCase("Subject"))
			{
				MimeWordCodec codec = new MimeWordCodec();
				try
				{
					codec.decode(strValue);
					getMessage().setSubject(codec.getDecoded());
				}
				catch (MimeException me)
				{
					// If decoding the encoded words fails, the raw field value is kept as the
					// subject.
					getMessage().setSubject(strValue);
				}
			}
			else if (strName.equalsIgnoreCase("Date"))
			{
				Date date = parseDate(strValue);
				if (date != null)
					getMessage().setDate(new TimeStamp2(date.getTime()));
			}
			else if (strName.equalsIgnoreCase("Message-ID"))
				getMessage().setMessageId(strValue);
			else if (strName.equalsIgnoreCase("Content-Transfer-Encoding"))
			{
				MimeTransferEncoding encoding = new MimeTransferEncoding();
				encoding.setEncoding(strValue);
				getMessage().setMessageEncodingName(encoding.getEncoding());
			}
			else
				MimeExtendedHeader.readContentField(this, field);
		}
		catch (MimeException me)
		{
			// A MimeException from parsing this line or its content field loses only this line;
			// reading goes on with the next one.
			SimpleLogger.log("MIMEMultipartEntry.readRaw : " + strLine + " : " + me.getMessage(), -9205357638345293824L);
		}
		strLine = StreamUtil.readFoldedLine(is);
	}
}
public void writeRaw(OutputStream os) throws IOException
{
	//----------------------------------------------------
	// 1.addresses
	//----------------------------------------------------
	PeerAddress source = getMessage().getSourcePeer();
	if ((source != null) && (source.getAddressText() != null))
		StreamUtil.writeLine(os, "From: " + source.getAddressText());
	// Destinations are joined by a comma and a CRLF plus tab, so each address after the first
	// starts a folded continuation line; destinations with no address text are skipped.
	String strAddresses = "";
	for (int i = 0; i < getMessage().getDestinationCount(); i++)
	{
		PeerAddress destination = getMessage().getDestinationPeer(i);
		if ((destination == null) || (destination.getAddressText() == null))
			continue;
		if (strAddresses.length() > 0)
			strAddresses += ",\r\n\t";
		strAddresses += destination.getAddressText();
	}
	if (strAddresses.length() > 0)
		StreamUtil.writeLine(os, "To: " + strAddresses);
	//----------------------------------------------------
	// 2.subject, date and message id
	//----------------------------------------------------
	String strSubject = getMessage().getSubject();
	if ((strSubject != null) && (strSubject.length() > 0))
		StreamUtil.writeLine(os, "Subject: " + MimeWordCodec.encode(strSubject));
	TimeStamp2 date = getMessage().getDate();
	// Without a message date the message timestamp is formatted instead, so a Date field is
	// written in every case.
	long lTime = (date != null) ? date.getTimeInMillis() : getMessage().getTimestamp();
	StreamUtil.writeLine(os, "Date: " + new SimpleDateFormat(DATE_FORMAT, Locale.US).format(new Date(lTime)));
	String strMessageId = getMessage().getMessageId();
	// Message-ID is written only when it begins with '<'; an id without the opening angle bracket
	// is left out.
	if ((strMessageId != null) && strMessageId.startsWith("<"))
		StreamUtil.writeLine(os, "Message-ID: " + strMessageId);
	//----------------------------------------------------
	// 3.content : a multipart is not encoded
	//----------------------------------------------------
	StreamUtil.writeLine(os, "MIME-Version: 1.0");
	String strEncoding = getMessage().getMessageEncodingName();
	String strType = getContentType();
	// For a multipart type, an encoding that MimeTransferEncoding.isIdentity rejects is cleared,
	// so no Content-Transfer-Encoding line is written; other types keep the message's encoding.
	if ((strType != null) && strType.startsWith("multipart") && !MimeTransferEncoding.isIdentity(strEncoding))
		strEncoding = null;
	MimeExtendedHeader.writeContentFields(os, this, strEncoding);
}
public void readFields(DataInputStream dis) throws IOException
{
	super.readFields(dis);
	// The disposition is read after the parent's fields, matching the order that writeFields
	// writes them in.
	MimeExtendedHeader.readDisposition(dis, this);
}
public void writeFields(DataOutputStream dos) throws IOException
{
	super.writeFields(dos);
	StreamUtil.writeTypedValue(dos, (Object)getContentDisposition());
}
//====================================================================
// addresses of a field : separated by ',' out of quotes and brackets
//====================================================================
private static Vector splitAddresses(String strValue)
{
	Vector addresses = new Vector();
	boolean bQuoted = false;
	int nBracket = 0;
	int nStart = 0;
	// The loop runs one step past the end and treats that position as a comma, so the last address
	// is emitted too. For "\"Doe, J\" <j@x>, k@y", the comma inside the quotes is skipped, the
	// comma after '>' splits off the first address, and the closing virtual comma emits "k@y".
	for (int i = 0; i <= strValue.length(); i++)
	{
		char c = (i < strValue.length()) ? strValue.charAt(i) : ',';
		if (c == '"')
			bQuoted = !bQuoted;
		else if (!bQuoted && (c == '<'))
			nBracket ++;
		else if (!bQuoted && (c == '>') && (nBracket > 0))
			nBracket --;
		else if ((c == ',') && ((!bQuoted && (nBracket == 0)) || (i == strValue.length())))
		{
			String strAddress = strValue.substring(nStart, i).trim();
			// Empty pieces, as from ",," or a trailing comma, produce no address.
			if (strAddress.length() > 0)
			{
				MimeAddress address = new MimeAddress();
				address.assignAddress(strAddress);
				addresses.addElement(address);
			}
			nStart = i + 1;
		}
	}
	return addresses;
}
//====================================================================
// date : the comment after the zone is dropped; null if unknown
//====================================================================
private static Date parseDate(String strValue)
{
	// Everything from the first '(' onward is cut off, so a trailing zone comment such as "(UTC)"
	// does not stop the formats from matching.
	int nComment = strValue.indexOf('(');
	if (nComment >= 0)
		strValue = strValue.substring(0, nComment);
	strValue = strValue.trim();
	for (int i = 0; i < DATE_FORMATS.length; i++)
	{
		try
		{
			// Each try uses a new SimpleDateFormat with the US locale so English day and month
			// names parse; a ParseException moves on to the next format.
			return new SimpleDateFormat(DATE_FORMATS[i], Locale.US).parse(strValue);
		}
		catch (ParseException pe)
		{
		}
	}
	// When no format fits, the failure is logged and null is returned, and readRaw then leaves the
	// message date unset.
	SimpleLogger.log("MIMEMultipartEntry.parseDate : invalid date(" + strValue + ") !", -9205357638345293824L);
	return null;
}
//================================================================
// dump
//================================================================
public void dump(PrintWriter pw)
{
	pw.println("MIMEMultipartEntry.dump : show multipart entry !");
	MultipartHeader.dumpHeader(pw, this);
	}
}
