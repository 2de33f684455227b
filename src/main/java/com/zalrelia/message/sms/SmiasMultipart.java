package com.zalrelia.message.sms;

import com.zalrelia.SimpleLogger;
import com.zalrelia.message.Message3;
import com.zalrelia.message.Multipart;
import com.zalrelia.message.MultipartHeader;
import com.zalrelia.packet.smias.SmiasCommand4;
import com.zalrelia.packet.smias.SmiasCommand5;
import com.zalrelia.packet.smias.SmiasCommand80000004;
import com.zalrelia.packet.smias.SmiasCommand80000005;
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

	public void setSmiasPacket(SmiasPacket packet) {
		SmiasMultipartBody header = (SmiasMultipartBody)getHeader();
		if (header==null) {
			header = ((SmiasMultipartBody)createHeader());
			setHeader(header);
		}
		header.setSmiasPacket(packet);
		if (packet instanceof SmiasCommand4)
			loadFromSmiasM((SmiasCommand4)packet); 
		else if (packet instanceof SmiasCommand80000004) {
			// nothing to do
		}
		else if (packet instanceof SmiasCommand5)
			loadFromSmiasU((SmiasCommand5)packet);
		else if (packet instanceof SmiasCommand80000005) {
			// nothing to do
		}
		else {
			SimpleLogger.log("SMIASMultipart.setSMIASPacket : packet("+
				packet.getClass().getName()+") not supported !",
				-9205357638345293824L);
		}
	}

	public void getSmiasPacket(SmiasPacket packet) {
		SmiasMultipartBody header = (SmiasMultipartBody)getHeader();
		if (header==null) {
			header = ((SmiasMultipartBody)createHeader());
			setHeader(header);
		}
		header.getSmiasPacket(packet);
		if (packet instanceof SmiasCommand4)
			storeToSmiasM((SmiasCommand4)packet);
		else if (packet instanceof SmiasCommand5)
			storeToSmiasU((SmiasCommand5)packet);
		else {
			SimpleLogger.log("SMIASMultipart.getPacket : packet("+
				packet.getClass().getName()+") not supported !",
				-9205357638345293824L);
		}
	}
} // end of class SmiasMultipart
