/*
 * Moves data between PDU packets and the shared SMS content of the owning message, following the
 * same pattern as the CMPP part. A PduMultipartBody header is created on first use and takes or
 * fills the packet first. Submit and deliver content fields are then loaded from, or stored into,
 * the packet through the SmsMultipart helpers. Receipt PDUs pass through the header only.
 */
package com.zalrelia.message.sms;

import com.zalrelia.SimpleLogger;

public class PduMultipart
	extends com.zalrelia.message.sms.SmsMultipart
{
	public PduMultipart(com.zalrelia.message.Message3 owner)
	{
		super(owner);
	}
	
	public com.zalrelia.message.MultipartHeader createHeader()
	{
		return new com.zalrelia.message.sms.PduMultipartBody(getOwner());
	}
	
	public com.zalrelia.message.Multipart createPart()
	{
		return new com.zalrelia.message.sms.PduMultipart(getOwner());
	}
	
	/**
	 * Reads the packet into the message, whatever its name suggests; SmsMultipartBody.setPacket
	 * calls it for every Pdu. Receipt and general-response PDUs reach only the header body.
	 */
	public void addPart(com.zalrelia.packet.pdu.Pdu packet)
	{
		com.zalrelia.message.sms.PduMultipartBody body = (com.zalrelia.message.sms.PduMultipartBody)getHeader();
		if(body == null)
		{
			body = (com.zalrelia.message.sms.PduMultipartBody)createHeader();
			setHeader(body);
		}
		
		body.setPduPacket(packet);
		if(packet instanceof com.zalrelia.packet.pdu.DeliverPdu) loadFromPduDeliver((com.zalrelia.packet.pdu.DeliverPdu)packet);
		else if(packet instanceof com.zalrelia.packet.pdu.SubmitPdu) loadFromPduSubmit((com.zalrelia.packet.pdu.SubmitPdu)packet);
		else if(packet instanceof com.zalrelia.packet.pdu.ReceiptPdu)
		{
		}
		else if(packet instanceof com.zalrelia.packet.pdu.GeneralResponsePdu)
		{
		}
		else
		{
			SimpleLogger.log(new StringBuffer().append("PDUMultipart.setPDUPacket : packet(").append(packet.getClass().getName()).append(") not supported !").toString(),-9205357638345293824L);
		}
	}
	
	public void getPacket(com.zalrelia.packet.pdu.Pdu packet)
	{
		com.zalrelia.message.sms.PduMultipartBody body = (com.zalrelia.message.sms.PduMultipartBody)getHeader();
		if(body == null)
		{
			body = (com.zalrelia.message.sms.PduMultipartBody)createHeader();
			setHeader(body);
		}
		
		body.getPduPacket(packet);
		// GeneralResponsePdu has no silent branch on this write path, so it is logged as
		// unsupported after the header body has written into it.
		if(packet instanceof com.zalrelia.packet.pdu.DeliverPdu) storeToPduDeliver((com.zalrelia.packet.pdu.DeliverPdu)packet);
		else if(packet instanceof com.zalrelia.packet.pdu.SubmitPdu) storeToPduSubmit((com.zalrelia.packet.pdu.SubmitPdu)packet);
		else if(packet instanceof com.zalrelia.packet.pdu.ReceiptPdu)
		{
		}
		else
		{
			SimpleLogger.log(new StringBuffer().append("PDUMultipart.getPDUPacket : packet(").append(packet.getClass().getName()).append(") not supported !").toString(),-9205357638345293824L);
		}
	}
}
