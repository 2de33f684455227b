/*
 * Serves as a generic response whose command id the caller picks, carrying a message id. isValid
 * rejects ids longer than 64 characters, and dump prints the id.
 */
package com.zalrelia.packet.smpp;

import com.zalrelia.SimpleLogger;

import java.io.PrintWriter;

public class SmResponse extends MessageResponsePacket {
	public SmResponse(int commandId, int sequenceNumber) {
		super(commandId, sequenceNumber);
	}

	public SmResponse(SmppResponsePacket packet) {
		super(packet);
	}

	/**
	 * A null message id counts as valid; only a length of 65 or more fails, after a log entry.
	 */
	public boolean isValid() {
		if ((this.messageId != null) && (this.messageId.length() > 64)) {
			SimpleLogger.log("SMPPSMResponse.isValid : invalid message_id !",
					6871947673600L);
			return false;
		}

		return true;
	}

	public void dump(PrintWriter pw) {
		pw.println("SMPPSMResponse.dump : show parameters !");

		pw.println(new StringBuffer("\tmessage_id = \"").append(this.messageId)
				.append("\"").toString());

		dumpFields(pw);
	}
}
