/*
 * Serves as the top-level body of an MM7 message. Its header is an MM7MultipartEntry holding the
 * start reference, its parts are MM7Multipart, and most accessors only store named properties on
 * the shared Message3. readPacket fills the entry from the HTTP headers and the parts from the
 * packet body, and writePacket does the reverse. getStartPart, getXmlContent and
 * getRelatedMultipart search the parsed parts, and the entry calls getXmlContent through the
 * message when it needs a default start.
 */
package com.zalrelia.message.mm7;

import com.zalrelia.BannerUtil;
import com.zalrelia.RandomGuid;
import com.zalrelia.message.Message3;
import com.zalrelia.message.Multipart;
import com.zalrelia.message.MultipartBody;
import com.zalrelia.message.MultipartHeader;
import com.zalrelia.message.http.HttpException;
import com.zalrelia.message.http.HttpMultipartBody;
import com.zalrelia.packet.http.HttpPacket;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

public class MM7MultipartBody
	extends HttpMultipartBody
{
public MM7MultipartBody(Message3 message)
{
	super(message);
}
public MultipartHeader createHeader()
{
	return new MM7MultipartEntry(getMessage());
	}
public Multipart createPart()
{
	return new MM7Multipart(getMessage());
}
//=================================================================
// entry
//=================================================================
public void setStart(String strStart)
{
	// The entry is created on first use and kept as the header, so a later writePacket sends this
	// start value.
	MM7MultipartEntry entry = (MM7MultipartEntry)getHeader();
	if (entry == null)
	{
		entry = (MM7MultipartEntry)createHeader();
		setHeader(entry);
	}
	entry.setStart(strStart);
	}
//---------------------------------------------------------------
// message class
//---------------------------------------------------------------
public void setMessageClass(String strValue)
{
	// These properties live on the message rather than on this object, so every holder of the same
	// Message3 sees them. String getters return null when unset, boolean ones false and the
	// integer one 0.
	getMessage().setProperty("MessageClass", strValue);
	}
//-------------------------------------------------
public String getMessageClass()
{
	return getMessage().getProperty("MessageClass", (String)null);
	}
//---------------------------------------------------------------
// ReadReply (true, false)
//---------------------------------------------------------------
public void setReadReply(boolean bReadReply)
{
	getMessage().setBooleanProperty("ReadReply", bReadReply);
}
//-------------------------------------------------
public boolean isReadReply()
{
	return getMessage().getBooleanProperty("ReadReply", false);
}
//---------------------------------------------------------------
// Priority (High, Normal, Low)
//---------------------------------------------------------------
public void setPriority(String strPriority)
{
	// "High" maps to 2 and "Normal" to 1; any other text, such as "Medium", maps to 0. A null
	// argument throws NullPointerException.
	if (strPriority.equals("High"))
		getMessage().setPriority(2);
	else if (strPriority.equals("Normal"))
		getMessage().setPriority(1);
	else
		getMessage().setPriority(0);
}
//-------------------------------------------------
public String getPriority()
{
	// Every value besides 0 and 1 reads as "High", so a stored "Medium" comes back as "Low" and a
	// priority of 5 as "High".
	switch (getMessage().getPriority())
	{
	case 0 : return "Low";
	case 1 : return "Normal";
	default : return "High";
	}
}
//---------------------------------------------------------------
// EarliestDeliveryTime
//---------------------------------------------------------------
public void setEarliestDeliveryTime(String strValue)
{
	getMessage().setProperty("EarliestDeliveryTime", strValue);
}
//-------------------------------------------------
public String getEarliestDeliveryTime()
{
	return getMessage().getProperty("EarliestDeliveryTime", (String)null);
}
//---------------------------------------------------------------
// ExpiryDate
//---------------------------------------------------------------
public void setExpiryDate(String strValue)
{
	getMessage().setProperty("ExpiryDate", strValue);
	}
//-------------------------------------------------
public String getExpiryDate()
{
	return getMessage().getProperty("ExpiryDate", (String)null);
	}
//---------------------------------------------------------------
// ReplyChargingSize (integer)
//---------------------------------------------------------------
public void setReplyChargingSize(int nValue)
{
	getMessage().setIntProperty("replyChargingSize", nValue);
}
//-------------------------------------------------
public int getReplyChargingSize()
{
	return getMessage().getIntProperty("replyChargingSize", 0);
}
//---------------------------------------------------------------
// replyDeadline
//---------------------------------------------------------------
public void setReplyDeadline(String strValue)
{
	getMessage().setProperty("replyDeadline", strValue);
	}
//-------------------------------------------------
public String getReplyDeadline()
{
	return getMessage().getProperty("replyDeadline", (String)null);
	}
//---------------------------------------------------------------
// TimeStamp
//---------------------------------------------------------------
public void setTimeStamp(String strValue)
{
	getMessage().setProperty("TimeStamp", strValue);
}
//-------------------------------------------------
public String getTimeStamp()
{
	return getMessage().getProperty("TimeStamp", (String)null);
}
//---------------------------------------------------------------
// ReplyCharging (true, false)
//---------------------------------------------------------------
public void setReplyCharging(boolean bReplyCharging)
{
	getMessage().setBooleanProperty("ReplyCharging", bReplyCharging);
}
//-------------------------------------------------
public boolean isReplyCharging()
{
	return getMessage().getBooleanProperty("ReplyCharging", false);
}
//---------------------------------------------------------------
// MMSRelayServerID
//---------------------------------------------------------------
public void setMMSRelayServerId(String strValue)
{
	getMessage().setProperty("MMSRelayServerID", strValue);
}
//-------------------------------------------------
public String getMMSRelayServerId()
{
	return getMessage().getProperty("MMSRelayServerID", (String)null);
}
/**
 * Same as setMMSRelayServerId under another spelling.
 */
public void setMmsRelayServerId(String strValue){ setMMSRelayServerId(strValue); }
//---------------------------------------------------------------
// ContentReference
//---------------------------------------------------------------
public void setContentReference(String strReference)
{
	getMessage().setProperty("ContentReference", strReference);
	}
//-------------------------------------------------
public String getContentReference()
{
	return getMessage().getProperty("ContentReference", (String)null);
	}
//==================================================================
public MM7Multipart getStartPart()
{
	// Returns the part whose name matches the entry's start value, or null when there is no entry,
	// no start or no match.
	MM7MultipartEntry entry = (MM7MultipartEntry)getHeader();
	if (entry != null)
	{
		String strStart = entry.getStart();
		if ((strStart != null) && (strStart.length() > 0))
		{
			MM7Multipart part = (MM7Multipart)findByName(strStart);
			if (part != null)
				return part;
		}
	}
	return null;
	}
//------------------------------------------------------------------
public String getXmlContent()
{
	// Returns the Content-ID of the text/xml part found by findByContentType, or null;
	// MM7MultipartEntry uses it as its default start reference.
	MM7Multipart part = (MM7Multipart)findByContentType("text/xml");
	if (part != null)
	{
		MultipartHeader partHeader = (MM7MultipartHeader)part.getHeader();
		if (partHeader != null)
			return partHeader.getContentId();
		}
	return null;
}
//------------------------------------------------------------------
public MM7Multipart getRelatedMultipart()
{
	// multipart/related is preferred, and multipart/mixed is tried only when no related part is
	// found.
	MM7Multipart part = (MM7Multipart)findByContentType("multipart/related");
	if (part == null)
		part = (MM7Multipart)findByContentType("multipart/mixed");
	return part;
}
//=================================================================
// Message3
//=================================================================
public void readPacket(HttpPacket packet) throws HttpException
{
	//----------------------------------------------------
	// 1.parse entry from packet
	//----------------------------------------------------
	MM7MultipartEntry entry = (MM7MultipartEntry)getHeader();
	// The entry is created if missing, filled from the packet headers and, after the body is
	// parsed, written back to the packet. Since writeHeaders adds only headers the packet lacks,
	// that last step fills in missing ones and sets the message encoding name to 8bit.
	if (entry == null)
	{
		entry = (MM7MultipartEntry)createHeader();
		setHeader(entry);
	}
	entry.parseHeaders(packet);
	//----------------------------------------------------
	// 2.parse body from packet
	//----------------------------------------------------
	try
	{
		// The body bytes are parsed from memory, and an IOException is rethrown as HttpException
		// keeping only its message.
		ByteArrayInputStream bis = new ByteArrayInputStream(packet.getBody());
		parse(bis);
		bis.close();
	}
	catch (IOException ioe)
	{
		throw new HttpException(ioe.getMessage());
	}
	//----------------------------------------------------
	// 3.write entry to packet
	//----------------------------------------------------
	entry.writeHeaders(packet);
	}
public void writePacket(HttpPacket packet) throws HttpException
{
	//----------------------------------------------------
	// 1.write entry to packet
	//----------------------------------------------------
	MM7MultipartEntry entry = (MM7MultipartEntry)getHeader();
	// With no entry no headers are written, but the body still is. A multipart type without a
	// boundary gets one with the MM7MultipartBody_ prefix before writeHeaders runs, which would
	// otherwise make its own with a different prefix.
	if (entry != null)
	{
		String strContentType = entry.getContentType();
		if ((strContentType != null) &&
			(strContentType.length() > 0) &&
			(strContentType.startsWith("multipart")))
		{
			String strBoundary = entry.getBoundary();
			if ((strBoundary == null) || (strBoundary.length() <= 0))
				entry.setBoundary("--MM7MultipartBody_" + RandomGuid.randomGuid(false) + "--");
		}
		entry.writeHeaders(packet);
	}
	//----------------------------------------------------
	// 2.write body to packet
	//----------------------------------------------------
	try
	{
		// The parts are written to memory and the bytes are set as the packet body; an IOException
		// is wrapped as in readPacket.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		writeTo(bos);
		bos.close();
		packet.setBody(bos.toByteArray());
	}
	catch (IOException ioe)
	{
		throw new HttpException(ioe.getMessage());
	}
	}
//====================================================================
// dehug
//====================================================================
public void dump(PrintWriter pw)
{
	// Prints a titled banner, then the shared multipart-body dump.
	BannerUtil.printTitleBox(pw, "MM7MultipartBody");
	//----------------------------------------------------
	// dump multipart body
	//----------------------------------------------------
	MultipartBody.dump(pw, this);
}
}
