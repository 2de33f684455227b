/*
 * Connects SMGP packets to a multipart message part, in the same way as the CNGP and SMIAS
 * variants. A SmgpMultipartHeader, created on demand, handles the header fields. The inherited
 * SmsMultipart helpers move the shared content. setPacket reads an incoming packet into the part,
 * and getPacket fills an outgoing one.
 */
package com.zalrelia.message.sms;

import com.zalrelia.SimpleLogger;
import com.zalrelia.message.Message3;
import com.zalrelia.message.Multipart;
import com.zalrelia.message.MultipartHeader;
import com.zalrelia.packet.smgp.Deliver;
import com.zalrelia.packet.smgp.DeliverResponse;
import com.zalrelia.packet.smgp.Packet;
import com.zalrelia.packet.smgp.Submit;
import com.zalrelia.packet.smgp.SubmitResponse;

public class SmgpMultipart extends SmsMultipart {

	public SmgpMultipart(Message3 owner) {
		super(owner);
	}

	public MultipartHeader createHeader() {
		return new SmgpMultipartHeader(getOwner());
	}

	public Multipart createPart() {
		return new SmgpMultipart(getOwner());
	}

	/**
	 * The header handles the packet before the inherited loader does; response packets are
	 * accepted but load nothing.
	 */
	public void setPacket(Packet packet) {
		SmgpMultipartHeader header = (SmgpMultipartHeader)getHeader();
		if (header==null) {
			header = ((SmgpMultipartHeader)createHeader());
			setHeader(header);
		}
		header.setPacket(packet);
		if (packet instanceof Submit)
			loadFromSmgpSubmit((Submit)packet); 
		else if (packet instanceof SubmitResponse) {
			// no need to process
		}
		else if (packet instanceof Deliver)
			loadFromSmgpDeliver((Deliver)packet);
		else if (packet instanceof DeliverResponse) {
			// no need to process
		}
		else {
			SimpleLogger.log("SMGPMultipart.setPacket : packet("+
				packet.getClass().getName()+") not supported !",
				-9205357638345293824L);
		}
	}

	/**
	 * A missing header is created and stored, so getPacket works on a part that never received a
	 * packet.
	 */
	public void getPacket(Packet packet) {
		SmgpMultipartHeader header = (SmgpMultipartHeader)getHeader();
		if (header==null) {
			header = ((SmgpMultipartHeader)createHeader());
			setHeader(header);
		}
		header.getPacket(packet);
		if (packet instanceof Submit)
			storeToSmgpSubmit((Submit)packet);
		else if (packet instanceof Deliver)
			storeToSmgpDeliver((Deliver)packet);
		else {
			// Only Submit and Deliver can be written; response types are logged here.
			SimpleLogger.log("SMGPMultipart.getPacket : packet("+
				packet.getClass().getName()+") not supported !",
				-9205357638345293824L);
		}
	}

} // end of class SmgpMultipart
