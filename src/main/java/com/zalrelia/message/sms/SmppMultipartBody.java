/*
 * Moves SMPP fields between a flagged packet and the owning message's properties. setSmppPacket
 * stores the replace-if-present flag and the default message id. When bit value 4 of esmClass is
 * set, it also stores the sub, dlvrd and err fields. It stores every optional TLV under its
 * TlvTags label. getSmppPacket writes back only the fixed fields, not the TLVs.
 */
package com.zalrelia.message.sms;

import com.zalrelia.HexUtil;
import com.zalrelia.SimpleLogger;
import com.zalrelia.message.Message3;
import com.zalrelia.packet.smpp.SmResponse;
import com.zalrelia.packet.smpp.FlaggedPacket;
import com.zalrelia.packet.smpp.SmppResponsePacket;
import com.zalrelia.packet.smpp.OptionalParameter;
import com.zalrelia.packet.smpp.TlvTags;

import java.io.PrintWriter;
import java.util.Enumeration;

public class SmppMultipartBody extends SmsMultipartBase {

	public SmppMultipartBody(Message3 owner) {
		super(owner);
	}

	protected void setSmppSm(FlaggedPacket packet) {
		if ((packet.esmClass & 4)!=0) {
			getMessage().setProperty("sub", packet.submitted);
			getMessage().setProperty("dlvrd", packet.delivered);
			getMessage().setProperty("err", packet.error);
		}
		getMessage().setProperty("replace_if_present_flag", packet.replaceIfPresentFlag);
		getMessage().setProperty("sm_default_msg_id", packet.smDefaultMsgId);
		// Any exception ends the loop, so TLVs after a failing one are skipped while properties
		// already set remain.
		try {
			Enumeration tlvs = packet.getTlvs();
			for (; ;) {
				if (!tlvs.hasMoreElements()) break;
				OptionalParameter tlv = (OptionalParameter)tlvs.nextElement();
				tlv.seek(true, 0);
				String label = TlvTags.getLabel(tlv.tag);
				// the tag type tells which value getter applies
				switch (TlvTags.getType(tlv.tag)) {
					// Type 0 stores true, marking the tag as present without reading a value.
					case 0:
						getMessage().setProperty(label, true);
						break;
					// Types 1, 2, 4 and 8 read a byte, short, int and long respectively.
					case 1:
						getMessage().setProperty(label, tlv.readByte());
						break;
					case 2:
						getMessage().setProperty(label, tlv.readShort());
						break;
					case 4:
						getMessage().setProperty(label, tlv.readInt());
						break;
					case 8:
						getMessage().setProperty(label, tlv.readLong());
						break;
					// Type 16 stores the raw value bytes as a hex string.
					case 16:
						getMessage().setProperty(label, HexUtil.toHex(tlv.getData()));
						break;
					// An unknown type is logged and the loop moves on to the next TLV.
					default:
						SimpleLogger.log("SMPPMessage.setSMPPSM : "+
							"invalid tag type !", -9205357638345293824L);
				} // end of switch
			} // end of for
		}
		catch (Exception ex) {
			SimpleLogger.log("SMPPMessage.setSMPPSM : "+
				ex.getMessage(), -9205357638345293824L);
			SimpleLogger.log("SMPPMessage.setSMPPSM : "+
				"unexpected exit !", -9205357638345293824L);
		}
	}

	protected void getSmppSm(FlaggedPacket packet) {
		packet.replaceIfPresentFlag = getMessage().getProperty("replace_if_present_flag", (byte)0);
		packet.smDefaultMsgId = getMessage().getProperty("sm_default_msg_id", (byte)0);
		// For these fields the fallbacks passed are 001, 001 and 000.
		if ((packet.esmClass & 4)!=0) {
			packet.submitted = getMessage().getProperty(
					"sub",
					"001" );
			packet.delivered = getMessage().getProperty(
					"dlvrd",
					"001" );
			packet.error = getMessage().getProperty(
					"err",
					"000" );
		}
	}

	/**
	 * SmResponse packets are accepted and ignored; other types that are not flagged packets are
	 * logged.
	 */
	public void setSmppPacket(SmppResponsePacket packet) {
		if (packet instanceof FlaggedPacket)
			setSmppSm((FlaggedPacket)packet);
		else if (packet instanceof SmResponse) {
			// no need to process
		}
		else {
			SimpleLogger.log("SMPPMultipartHeader.setSMPPPacket : packet("+
				packet.getClass().getName()+") not supported !",
				-9205357638345293824L);
		}
	}

	public void getSmppPacket(SmppResponsePacket packet) {
		if (packet instanceof FlaggedPacket)
			getSmppSm((FlaggedPacket)packet);
		else {
			SimpleLogger.log("SMPPMultipartHeader.getPacket : packet("+
				packet.getClass().getName()+") not supported !",
				-9205357638345293824L);
		}
	}

	public void dump(PrintWriter out) {
		out.println("SMPPMultipartBody.dump : dump SMPP multipart body !");
		dumpHeader(out, this);
	}

} // end of class SmppMultipartBody
