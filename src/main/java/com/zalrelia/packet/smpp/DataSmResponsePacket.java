/*
 * SMPP data_sm_resp. Encoding and decoding are inherited from SmResponse, and this class only
 * fixes the command id and prints message_id in dump.
 */
package com.zalrelia.packet.smpp;

import java.io.PrintWriter;

public class DataSmResponsePacket extends SmResponse {

	public DataSmResponsePacket(int sequenceNumber) {
		// data_sm_resp command id
		super(0x80000103, sequenceNumber);
	}

	public DataSmResponsePacket(SmppResponsePacket packet) {
		super(packet);
	}

	public void dump(PrintWriter pw) {
		pw.println("SMPPDataSMResponse.dump : show parameters !");

		pw.println(new StringBuffer("\tmessage_id = \"").append(this.messageId)
				.append("\"").toString());

		dumpFields(pw);
	}
}
