/*
 * Ties a CNGP packet to a multipart message part. Each call makes sure a CngpMultipartBody header
 * exists and lets it handle the CNGP-specific fields. The shared SMS content then moves through
 * the inherited load and store helpers. createPart and createHeader give new parts and headers the
 * same owner message.
 */
package com.zalrelia.message.sms;

import com.zalrelia.SimpleLogger;
import com.zalrelia.message.Message3;
import com.zalrelia.message.Multipart;
import com.zalrelia.message.MultipartHeader;
import com.zalrelia.packet.cngp.CngpSubmit;
import com.zalrelia.packet.cngp.CngpDeliver;
import com.zalrelia.packet.cngp.CngpSubmitResponse;
import com.zalrelia.packet.cngp.CngpDeliverResponse;
import com.zalrelia.packet.cngp.CngpPacket;

public class CngpMultipart extends SmsMultipart {

	public CngpMultipart(Message3 owner) {
		super(owner);
	}

	public MultipartHeader createHeader() {
		return new CngpMultipartBody(getOwner());
	}

	public Multipart createPart() {
		return new CngpMultipart(getOwner());
	}

	/**
	 * The header is created on first use, so a part can receive a packet before any header was
	 * set.
	 */
	public void setPacket(CngpPacket packet) {
		CngpMultipartBody header = (CngpMultipartBody)getHeader();
		if (header==null) {
			header = ((CngpMultipartBody)createHeader());
			setHeader(header);
		}
		header.setPacket(packet);
		if (packet instanceof CngpSubmit)
			loadFromCngpSubmit((CngpSubmit)packet); 
		else if (packet instanceof CngpSubmitResponse) {
			// nothing to do
		}
		else if (packet instanceof CngpDeliver)
			loadFromCngpDeliver((CngpDeliver)packet);
		else if (packet instanceof CngpDeliverResponse) {
			// no need to process
		}
		else {
			SimpleLogger.log("CNGPMultipart.setPacket : packet("+
				packet.getClass().getName()+") not supported !",
				-9205357638345293824L);
		}
	}

	public void getPacket(CngpPacket packet) {
		CngpMultipartBody header = (CngpMultipartBody)getHeader();
		if (header==null) {
			header = ((CngpMultipartBody)createHeader());
			setHeader(header);
		}
		header.getPacket(packet);
		if (packet instanceof CngpSubmit)
			storeToCngpSubmit((CngpSubmit)packet);
		else if (packet instanceof CngpDeliver)
			storeToCngpDeliver((CngpDeliver)packet);
		else {
			// CngpSubmitResponse and CngpDeliverResponse reach this log, since only submits and
			// deliveries can be written.
			SimpleLogger.log("CNGPMultipart.getPacket : packet("+
				packet.getClass().getName()+") not supported !",
				-9205357638345293824L);
		}
	}
} // end of class CngpMultipart
