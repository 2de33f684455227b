/*
 * Extends the SmResponse body with no_unsuccess and the unsuccess_sme list. encode writes the
 * parent fields, then the count as one octet, then the list; decode reads them back in that order.
 */
package com.zalrelia.packet.smpp;

import com.zalrelia.packet.PacketFormatException;

import java.io.PrintWriter;

/**
 * submit_multi_resp: message_id, no_unsuccess and the unsuccess_sme list.
 */
public class SubmitMultiResponsePacket extends SmResponse {

	public int unsuccessCount = 0;
	public SubmitMultiPdu unsuccess = new SubmitMultiPdu();

	public SubmitMultiResponsePacket(int sequenceNumber) {
		// submit_multi_resp command id
		super(0x80000021, sequenceNumber);
	}

	public SubmitMultiResponsePacket(SmppResponsePacket packet) {
		super(packet);
	}

	public void finalize() {
		super.finalize();
		this.unsuccess = null;
	}

	public void encode() throws PacketFormatException {
		try {
			super.encode();

			// Written as the caller set it; nothing here derives it from the list, so
			// unsuccessCount must be kept in step with unsuccess.
			appendByte((byte) this.unsuccessCount);
		} catch (Exception e) {
			throw new PacketFormatException(e.getMessage());
		}
		this.unsuccess.pack(this);
	}

	public void decode() throws PacketFormatException {
		try {
			super.decode();

			this.unsuccessCount = (readByte() & 0xFF);
		} catch (Exception e) {
			throw new PacketFormatException(e.getMessage());
		}
		// The list gets the count read just above before unpack parses it.
		this.unsuccess.setCount(this.unsuccessCount);
		this.unsuccess.unpack(this);
	}

	public void dump(PrintWriter pw) {
		pw.println("SMPPSubmitMultiResponse.dump : show parameters !");

		pw.println(new StringBuffer("\tmessage_id = \"").append(this.messageId)
				.append("\"").toString());

		pw.println(new StringBuffer("\tno_unsuccess = ").append(this.unsuccessCount)
				.toString());

		this.unsuccess.dump(pw);

		dumpFields(pw);
	}
}
