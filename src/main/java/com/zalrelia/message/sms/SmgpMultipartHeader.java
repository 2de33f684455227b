/*
 * Bridges SMGP packets and a message. A Submit's msgType byte is stored as the "special_byte"
 * property of the message's service object, and a report Deliver's reserveText6 and reserveBytes2
 * become the message's "err" and "txt" properties. setPacket copies from a packet into the message
 * and getPacket copies back out, so a Submit that is read and then written keeps its msgType. Any
 * other packet type is only logged.
 */
package com.zalrelia.message.sms;

import com.zalrelia.BaseMessage;
import com.zalrelia.SimpleLogger;
import com.zalrelia.message.Message3;
import com.zalrelia.message.MessageService;
import com.zalrelia.message.MultipartHeader;
import com.zalrelia.packet.smgp.Deliver;
import com.zalrelia.packet.smgp.DeliverResponse;
import com.zalrelia.packet.smgp.Packet;
import com.zalrelia.packet.smgp.Submit;
import com.zalrelia.packet.smgp.SubmitResponse;

import java.io.PrintWriter;

/**
 *
 * Special byte used as multipart header, 00000100 by default
 *
 */ 

public class SmgpMultipartHeader extends SmsMultipartBase {

    public SmgpMultipartHeader(Message3 m) {
	super(m);
    }

    /**
     * Falls back to 4 when the message has no service yet, and passes the same default to
     * getProperty for a service that lacks the key.
     */
    public byte getSpecialByte() {
	byte b = (byte)4;
	BaseMessage s = getMessage().getMessageService();
	if(s != null) b = s.getProperty("special_byte", (byte)4);
	return b;
    }

    /**
     * Creates and attaches a service on first use so the byte has somewhere to live; later calls
     * to getSpecialByte then find it.
     */
    public void setSpecialByte(byte b) {
	MessageService s = getMessage().getMessageService();
	if(s == null) {
	    s = new MessageService();
	    getMessage().setMessageService(s);
	}
	s.setProperty("special_byte", b);
    }

    protected void readMultipart(Submit smgpcommand) {
	setSpecialByte(smgpcommand.msgType);
    }

    protected void applyResponse(Deliver deliver) {
	if(deliver.isReport != 0) {
	    getMessage().setProperty("err", deliver.reserveText6);
	    getMessage().setProperty("txt", deliver.reserveBytes2);
	}
    }

    protected void writeMultipart(Submit smgpcommand) {
	smgpcommand.msgType = getSpecialByte();
    }

    protected void extractResponse(Deliver deliver) {
	// Only report deliveries carry these fields; a missing property yields the null default passed
	// here.
	if(deliver.isReport != 0) {
	deliver.reserveText6 = getMessage().getProperty("err", (String)null);
	deliver.reserveBytes2 = getMessage().getProperty("txt", (byte[])null);
	}
    }

    public void setPacket(Packet packet) {
	if(packet instanceof Submit) {
	    readMultipart((Submit)packet);
	} else if(packet instanceof SubmitResponse) {
	    // no multipart data to read
	} else if(packet instanceof Deliver) {
	    applyResponse((Deliver)packet);
	} else if(packet instanceof DeliverResponse) {
	    // no multipart data to read
	} else {
	    SimpleLogger.log((new StringBuffer("SMGPMultipartHeader.setPacket : packet(")).append(packet.getClass().getName()).append(") not supported !").toString(), -9205357638345293824L);
	}
    }

    public void getPacket(Packet packet) {
	if(packet instanceof Submit) {
	    writeMultipart((Submit)packet);
	} else if(packet instanceof Deliver) {
	    extractResponse((Deliver)packet);
	} else {
	    SimpleLogger.log((new StringBuffer("SMGPMultipartHeader.getPacket : packet(")).append(packet.getClass().getName()).append(") not supported !").toString(), -9205357638345293824L);
	}
    }

    public void dump(PrintWriter out) {
	out.println("SMGPMultipartBody.dump : dump SMGP multipart body !");
	MultipartHeader.dumpHeader(out, this);
    }
}
