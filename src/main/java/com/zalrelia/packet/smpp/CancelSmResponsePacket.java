/*
 * Cancel response that carries no body. HeaderOnlyPdu supplies empty read and write, so only the
 * header with command id 0x80000008 is encoded.
 */
package com.zalrelia.packet.smpp;

import java.io.PrintWriter;

public class CancelSmResponsePacket extends HeaderOnlyPdu {

	public CancelSmResponsePacket(int sequence) {
		super(0x80000008, sequence);
	}

	public CancelSmResponsePacket(SmppResponsePacket packet) {
		super(packet);
	}

	public void dump(PrintWriter writer) {
		writer.println("SMPPCancelSMResponse.dump : no parameters !");

		dumpHeader(writer);
	}
}
