/*
 * Represents the enquire_link reply, command id 0x00000015 with the high bit set. encode and
 * decode are empty because no body bytes are written or read, so dump prints only what dumpFields
 * gives.
 */
package com.zalrelia.packet.smpp;

import com.zalrelia.packet.PacketFormatException;

import java.io.PrintWriter;

public class EnquireLinkResponsePacket extends SmppResponsePacket {
	public EnquireLinkResponsePacket(int sequenceNumber) {
		// enquire_link_resp command id
		super(0x80000015, sequenceNumber);
	}

	public EnquireLinkResponsePacket(SmppResponsePacket packet) {
		super(packet);
	}

	public void encode() throws PacketFormatException {
	}

	public void decode() throws PacketFormatException {
	}

	public void dump(PrintWriter pw) {
		pw.println("SMPPEnquireLinkResponse.dump : no parameters !");

		dumpFields(pw);
	}
}
