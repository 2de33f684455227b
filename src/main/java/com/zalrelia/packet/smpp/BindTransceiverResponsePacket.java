/*
 * Represents the bind_transceiver reply, whose command id is the request's 0x00000009 with the
 * high bit set; dump prints only system_id before handing the writer to dumpFields.
 */
package com.zalrelia.packet.smpp;

import java.io.PrintWriter;

public class BindTransceiverResponsePacket extends BindResponsePacket {
	public BindTransceiverResponsePacket(int sequenceNumber) {
		// bind_transceiver_resp command id
		super(0x80000009, sequenceNumber);
	}

	public BindTransceiverResponsePacket(SmppResponsePacket packet) {
		super(packet);
	}

	public void dump(PrintWriter pw) {
		pw.println("SMPPBindTransceiverResponse.dump : show parameters !");

		pw.println(new StringBuffer("\tsystem_id = \"").append(this.systemId)
				.append("\"").toString());

		dumpFields(pw);
	}
}
