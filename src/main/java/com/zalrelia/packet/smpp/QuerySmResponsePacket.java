/*
 * Encodes and decodes the SMPP query_sm_resp body. The superclass encodes or decodes its part
 * first, and then final_date, message_state and error_code follow in that order. dump prints the
 * message id and the three extra fields.
 */
package com.zalrelia.packet.smpp;

import com.zalrelia.packet.PacketFormatException;

import java.io.PrintWriter;

public class QuerySmResponsePacket extends SmResponse {

	public String finalDate = null;
	public byte messageState = 0;
	public byte error = 0; // error_code

	public QuerySmResponsePacket(int sequenceNumber) {
		// query_sm_resp command id
		super(0x80000003, sequenceNumber);
	}

	public QuerySmResponsePacket(SmppResponsePacket packet) {
		super(packet);
	}

	public void finalize() {
		super.finalize();
		this.finalDate = null;
	}

	public void encode() throws PacketFormatException {
		try {
			// The superclass body has to go first, because decode reads the superclass part before
			// final_date.
			super.encode();

			appendCString(this.finalDate);
			appendByte(this.messageState);
			appendByte(this.error);
		} catch (Exception e) {
			// An exception from the superclass step is wrapped again here, keeping only its
			// message.
			throw new PacketFormatException(e.getMessage());
		}
	}

	public void decode() throws PacketFormatException {
		try {
			super.decode();

			this.finalDate = readCString();
			this.messageState = readByte();
			this.error = readByte();
		} catch (Exception e) {
			throw new PacketFormatException(e.getMessage());
		}
	}

	public void dump(PrintWriter pw) {
		pw.println("SMPPQuerySMResponse.dump : show parameters !");

		pw.println(new StringBuffer("\tmessage_id = \"").append(this.messageId)
				.append("\"").toString());

		pw.println(new StringBuffer("\tfinal_date = \"").append(this.finalDate)
				.append("\"").toString());

		// The byte prints as signed decimal, so 0xFF would appear as -1.
		pw.println(new StringBuffer("\tmessage_state = ").append(this.messageState)
				.toString());

		pw.println(new StringBuffer("\terror_code = ").append(this.error)
				.toString());

		dumpFields(pw);
	}
}
