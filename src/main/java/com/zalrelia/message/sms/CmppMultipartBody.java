/*
 * Copies CMPP multipart and report fields between packets and the owning message's property map.
 * setCmppPacket reads packet fields into properties: msg_id, pk_total and pk_number for submits,
 * and dest_terminal_id and smsc_sequence for deliveries. getCmppPacket writes those properties
 * back into an outgoing packet, passing fallback values to each lookup. The two directions share
 * only the property names, so a key renamed in one method must be renamed in its counterpart.
 * Unsupported packet types are logged and left untouched, with no exception raised.
 */
package com.zalrelia.message.sms;

import com.zalrelia.SimpleLogger;
import com.zalrelia.message.Message3;
import com.zalrelia.packet.cmpp.Cmpp3Submit;
import com.zalrelia.packet.cmpp.Cmpp3Deliver;
import com.zalrelia.packet.cmpp.CmppDeliver;
import com.zalrelia.packet.cmpp.CmppDeliverResponse;
import com.zalrelia.packet.cmpp.CmppForward;
import com.zalrelia.packet.cmpp.CmppForwardResponse;
import com.zalrelia.packet.cmpp.ActiveTestResponse;
import com.zalrelia.packet.cmpp.CmppResponse;
import com.zalrelia.packet.cmpp.CmppSubmit;
import com.zalrelia.packet.cmpp.CmppSubmitResponse;

import java.io.PrintWriter;

public class CmppMultipartBody extends SmsMultipartBase {

	public CmppMultipartBody(Message3 owner) {
		super(owner);
	}

	protected void setSegmentInfo(CmppSubmit packet) {
		getMessage().setProperty(
			"msg_id", packet.msgId);
		getMessage().setProperty(
			"pk_total", packet.pkTotal);
		getMessage().setProperty(
			"pk_number", packet.pkNumber);
	}

	protected void setSubmitSegmentInfo(Cmpp3Submit packet) {
		setSegmentInfo((CmppSubmit)packet);
	}

	/**
	 * Copies the destination terminal and SMSC sequence into the message only when
	 * registeredDelivery is non-zero; otherwise those properties are not touched.
	 */
	protected void getDestInfo(CmppDeliver packet) {
		if (packet.registeredDelivery!=0) {
			getMessage().setProperty(
				"dest_terminal_id", packet.destTerminalId);
			getMessage().setProperty(
				"smsc_sequence", packet.smscSequence);
		}
	}

	protected void getReportDestInfo(Cmpp3Deliver packet) {
		getDestInfo((CmppDeliver)packet);
	}

	/**
	 * The fallbacks of 0, 1 and 1 make a message that was never split read as segment 1 of 1.
	 */
	protected void getSegmentInfo(CmppSubmit packet) {
		packet.msgId = getMessage().getProperty(
					"msg_id", 0L);
		packet.pkTotal = getMessage().getProperty(
										"pk_total", (byte)1);
		packet.pkNumber = getMessage().getProperty(
									"pk_number", (byte)1);
	}

	protected void getSubmitSegmentInfo(Cmpp3Submit packet) {
		getSegmentInfo((CmppSubmit)packet);
	}

	protected void setDeliverInfo(CmppForward packet) {
		packet.nodesCount = getMessage().getProperty(
										"nodes_count", (byte)0);
		// Only forwards of msgType 2 or 3 receive the destination terminal and SMSC sequence;
		// other types leave those packet fields as they were.
		if ((packet.msgType==2)||(packet.msgType==3)) {
			packet.forwardDestTerminalId = getMessage().getProperty(
					"dest_terminal_id", (String)null);
			packet.forwardSmscSequence = getMessage().getProperty(
					"smsc_sequence", 0);
		}
		packet.msgId = getMessage().getProperty(
					"msg_id", 0L);
		packet.pkTotal = getMessage().getProperty(
					"pk_total", (byte)1);
		packet.pkNumber = getMessage().getProperty(
									"pk_number", (byte)1);
	}

	protected void setDestInfo(CmppDeliver packet) {
		if (packet.registeredDelivery!=0) {
			packet.destTerminalId = getMessage().getProperty(
									"dest_terminal_id", (String)null);
			packet.smscSequence = getMessage().getProperty(
									"smsc_sequence", 0);
		}
	}

	protected void setReportDestInfo(Cmpp3Deliver packet) {
		setDestInfo((CmppDeliver)packet);
	}

	/**
	 * Cmpp3 types are tested before their CMPP counterparts, so a packet matching both takes the
	 * Cmpp3 branch. Response types are accepted and ignored.
	 */
	public void setCmppPacket(CmppResponse packet) {
		if (packet instanceof Cmpp3Deliver)
			getReportDestInfo((Cmpp3Deliver)packet);
		else if (packet instanceof CmppSubmitResponse) {
			// no need to process
		}
		else if (packet instanceof Cmpp3Submit)
			setSubmitSegmentInfo((Cmpp3Submit)packet);
		else if (packet instanceof CmppDeliverResponse) {
			// no need to process
		}
		else if (packet instanceof CmppDeliver)
			getDestInfo((CmppDeliver)packet);
		else if (packet instanceof ActiveTestResponse) {
			// no need to process
		}
		else if (packet instanceof CmppSubmit)
			setSegmentInfo((CmppSubmit)packet);
		else if (packet instanceof CmppForwardResponse) {
			// no need to process
		}
		else {
			SimpleLogger.log("CMPPMultipartHeader.setCMPPPacket : packet("+
				packet.getClass().getName()+") not supported !",
				-9205357638345293824L);
		}
	}

	/**
	 * Only this direction handles CmppForward. It fills the node count and segment fields, and
	 * adds the forwarding destination data for msgType 2 or 3.
	 */
	public void getCmppPacket(CmppResponse packet) {
		if (packet instanceof Cmpp3Submit)
			getSubmitSegmentInfo((Cmpp3Submit)packet);
		else if (packet instanceof Cmpp3Deliver)
			setReportDestInfo((Cmpp3Deliver)packet);
		else if (packet instanceof CmppSubmit)
			getSegmentInfo((CmppSubmit)packet);
		else if (packet instanceof CmppForward)
			setDeliverInfo((CmppForward)packet);
		else if (packet instanceof CmppDeliver)
			setDestInfo((CmppDeliver)packet);
		else {
			SimpleLogger.log("CMPPMultipartHeader.getCMPPPacket : packet("+
				packet.getClass().getName()+") not supported !",
				-9205357638345293824L);
		}
	}

	public void dump(PrintWriter out) {
		out.println("CMPPMultipartBody.dump : dump CMPP multipart body !");
		dumpHeader(out, this);
	}

} // end of class CmppMultipartBody
