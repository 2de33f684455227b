/*
 * Dispatches PDU packets to per-type hooks that are all empty. Reading or writing a packet through
 * this body therefore changes neither the packet nor the message. A subclass can override the
 * protected hooks to move fields, and unknown types are logged.
 */
package com.zalrelia.message.sms;

import com.zalrelia.SimpleLogger;
import com.zalrelia.message.Message3;
import com.zalrelia.packet.pdu.DeliverPdu;
import com.zalrelia.packet.pdu.GeneralResponsePdu;
import com.zalrelia.packet.pdu.Pdu;
import com.zalrelia.packet.pdu.ReceiptPdu;
import com.zalrelia.packet.pdu.SubmitPdu;

import java.io.PrintWriter;

public class PduMultipartBody extends SmsMultipartBase {

	public PduMultipartBody(Message3 owner) {
		super(owner);
	}

	protected void setDeliverHeader(DeliverPdu pdu) {
	}

	protected void setAckHeader(SubmitPdu pdu) {
	}

	protected void getReportHeader(ReceiptPdu pdu) {
	}

	protected void getDeliverHeader(DeliverPdu pdu) {
	}

	protected void getAckHeader(SubmitPdu pdu) {
	}

	protected void setReportHeader(ReceiptPdu pdu) {
	}

	/**
	 * ReceiptPdu is routed to getReportHeader here and to setReportHeader from getPduPacket, the
	 * reverse of the other two types.
	 */
	public void setPduPacket(Pdu packet) {
		if (packet instanceof DeliverPdu)
			setDeliverHeader((DeliverPdu)packet);
		else if (packet instanceof SubmitPdu)
			setAckHeader((SubmitPdu)packet);
		else if (packet instanceof ReceiptPdu)
			getReportHeader((ReceiptPdu)packet);
		else if (packet instanceof GeneralResponsePdu) {
			// no need to process
		}
		else {
			SimpleLogger.log("PDUMultipartHeader.setPDUPacket : packet("+
				packet.getClass().getName()+") not supported !",
				-9205357638345293824L);
		}
	}

	/**
	 * GeneralResponsePdu has no branch here and is logged as unsupported.
	 */
	public void getPduPacket(Pdu packet) {
		if (packet instanceof DeliverPdu)
			getDeliverHeader((DeliverPdu)packet);
		else if (packet instanceof SubmitPdu)
			getAckHeader((SubmitPdu)packet);
		else if (packet instanceof ReceiptPdu)
			setReportHeader((ReceiptPdu)packet);
		else {
			SimpleLogger.log("PDUMultipartHeader.getPDUPacket : packet("+
				packet.getClass().getName()+") not supported !",
				-9205357638345293824L);
		}
	}

	public void dump(PrintWriter out) {
		out.println("PDUMultipartBody.dump : dump PDU multipart body !");
		dumpHeader(out, this);
	}

} // end of class PduMultipartBody
