/*
 * Connects SMIAS packets to a multipart message part. A SmiasMultipartBody header, created on
 * demand, copies the protocol-specific fields, and the inherited SmsMultipart helpers move the
 * message content. setSmiasPacket fills the part from an incoming packet, and getSmiasPacket fills
 * an outgoing packet from the part.
 */
package com.zalrelia.message.sms;

import com.zalrelia.SimpleLogger;
import com.zalrelia.message.Message3;
import com.zalrelia.message.Multipart;
import com.zalrelia.message.MultipartHeader;
import com.zalrelia.packet.smias.SmiasSubmitPacket;
import com.zalrelia.packet.smias.SmiasDeliverPacket;
import com.zalrelia.packet.smias.SmiasSubmitResponsePacket;
import com.zalrelia.packet.smias.SmiasDeliverResponsePacket;
import com.zalrelia.packet.smias.SmiasPacket;

public class SmiasMultipart extends SmsMultipart {

	public SmiasMultipart(Message3 owner) {
		super(owner);
	}

	public MultipartHeader createHeader() {
		return new SmiasMultipartBody(getOwner());
	}

	public Multipart createPart() {
		return new SmiasMultipart(getOwner());
	}

	/**
	 * Header work comes first, then the content loader runs for submits and deliveries; response
	 * packets only reach the header.
	 */
	public void setSmiasPacket(SmiasPacket packet) {
		SmiasMultipartBody header = (SmiasMultipartBody)getHeader();
		if (header==null) {
			header = ((SmiasMultipartBody)createHeader());
			setHeader(header);
		}
		header.setSmiasPacket(packet);
		if (packet instanceof SmiasSubmitPacket)
			loadFromSmiasSubmit((SmiasSubmitPacket)packet); 
		else if (packet instanceof SmiasSubmitResponsePacket) {
			// nothing to do
		}
		else if (packet instanceof SmiasDeliverPacket)
			loadFromSmiasDeliver((SmiasDeliverPacket)packet);
		else if (packet instanceof SmiasDeliverResponsePacket) {
			// nothing to do
		}
		else {
			SimpleLogger.log("SMIASMultipart.setSMIASPacket : packet("+
				packet.getClass().getName()+") not supported !",
				-9205357638345293824L);
		}
	}

	/**
	 * The header is created if absent, so a freshly built part can be written without first
	 * receiving a packet.
	 */
	public void getSmiasPacket(SmiasPacket packet) {
		SmiasMultipartBody header = (SmiasMultipartBody)getHeader();
		if (header==null) {
			header = ((SmiasMultipartBody)createHeader());
			setHeader(header);
		}
		header.getSmiasPacket(packet);
		if (packet instanceof SmiasSubmitPacket)
			storeToSmiasSubmit((SmiasSubmitPacket)packet);
		else if (packet instanceof SmiasDeliverPacket)
			storeToSmiasDeliver((SmiasDeliverPacket)packet);
		else {
			// Response packets cannot be written and are logged rather than rejected with an
			// exception.
			SimpleLogger.log("SMIASMultipart.getPacket : packet("+
				packet.getClass().getName()+") not supported !",
				-9205357638345293824L);
		}
	}
} // end of class SmiasMultipart
