/*
 * Holds the CNGP-specific parts of a message. A submit's subType is kept as special_byte on the
 * message's service object. A report delivery's spareTextF and spareBytesB are kept as the err and
 * txt message properties. setPacket copies packet fields into that storage, and getPacket copies
 * them back into an outgoing packet.
 */
package com.zalrelia.message.sms;

import com.zalrelia.SimpleLogger;
import com.zalrelia.message.Message3;
import com.zalrelia.message.MessageService;
import com.zalrelia.packet.cngp.CngpSubmit;
import com.zalrelia.packet.cngp.CngpDeliver;
import com.zalrelia.packet.cngp.CngpSubmitResponse;
import com.zalrelia.packet.cngp.CngpDeliverResponse;
import com.zalrelia.packet.cngp.CngpPacket;
import com.zalrelia.BaseMessage;

import java.io.PrintWriter;

public class CngpMultipartBody extends SmsMultipartBase {

	public CngpMultipartBody(Message3 owner) {
		super(owner);
	}

	/**
	 * Returns 3 when the message has no service object; otherwise 3 is the fallback passed to the
	 * lookup.
	 */
	public byte getSpecialByte() {
		byte specialByte = 3;
		BaseMessage baseMessage = getMessage().getMessageService();
		if (baseMessage!=null)
			specialByte = baseMessage.getProperty("special_byte",
			                              specialByte /* with default value */);
		return specialByte;
	}

	public void setSpecialByte(byte specialByte) {
		MessageService baseMessage = getMessage().getMessageService();
		// Creates and attaches a service object on first write, so a later getSpecialByte reads
		// this value instead of 3.
		if (baseMessage==null) {
			baseMessage = new MessageService();
			getMessage().setMessageService(baseMessage);
		}
		baseMessage.setProperty(
			"special_byte", specialByte);
	}

	protected void setPacketSpecialByte(CngpSubmit packet) {
		setSpecialByte(packet.subType);
	}

	protected void setErrorPacket(CngpDeliver packet) {
		// Deliveries that are not reports leave the err and txt properties untouched.
		if (packet.isReport!=0) {
			getMessage().setProperty(
				"err", packet.spareTextF);
			getMessage().setProperty(
				"txt", packet.spareBytesB);
		}
	}

	protected void getPacketSpecialByte(CngpSubmit packet) {
		packet.subType = getSpecialByte();
	}

	protected void getErrorPacket(CngpDeliver packet) {
		if (packet.isReport!=0) {
			// null is the fallback passed here, so a report built from a message without err or
			// txt may get null fields.
			packet.spareTextF = 
				getMessage().getProperty(
					"err", (String)null);
			packet.spareBytesB = 
				getMessage().getProperty(
							"txt", (byte[])null);
		}
	}

	public void setPacket(CngpPacket packet) {
		if (packet instanceof CngpSubmit)
			setPacketSpecialByte((CngpSubmit)packet);
		else if (packet instanceof CngpSubmitResponse) {
			// no need to process
		}
		else if (packet instanceof CngpDeliver)
			setErrorPacket((CngpDeliver)packet);
		else if (packet instanceof CngpDeliverResponse) {
			// no need to process
		}
		else {
			SimpleLogger.log("CNGPMultipartHeader.setPacket : packet("+
				packet.getClass().getName()+") not supported !",
				-9205357638345293824L);
		}
	}

	public void getPacket(CngpPacket packet) {
		if (packet instanceof CngpSubmit)
			getPacketSpecialByte((CngpSubmit)packet);
		else if (packet instanceof CngpDeliver)
			getErrorPacket((CngpDeliver)packet);
		else {
			SimpleLogger.log("CNGPMultipartHeader.getPacket : packet("+
				packet.getClass().getName()+") not supported !",
				-9205357638345293824L);
		}
	}

	public void dump(PrintWriter out) {
		out.println("CNGPMultipartBody.dump : dump CNGP multipart body !");
		dumpHeader(out, this);
	}

} // end of class CngpMultipartBody
