/*
 * Represents the unbind reply, command id 0x00000006 with the high bit set. It has no body, so
 * encode and decode do nothing and dump shows only the dumpFields output.
 */
package com.zalrelia.packet.smpp;

import com.zalrelia.packet.PacketFormatException;

import java.io.PrintWriter;

public class UnbindResponsePacket extends SmppResponsePacket {
	public UnbindResponsePacket(int sequenceNumber) {
		// unbind_resp command id
		super(0x80000006, sequenceNumber);
	}

	public UnbindResponsePacket(SmppResponsePacket packet) {
		super(packet);
	}

	public void encode() throws PacketFormatException {
	}

	public void decode() throws PacketFormatException {
	}

	public void dump(PrintWriter pw) {
		pw.println("SMPPUnbindResponse.dump : no parameters !");

		dumpFields(pw);
	}
}
