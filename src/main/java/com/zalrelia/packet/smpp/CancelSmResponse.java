package com.zalrelia.packet.smpp;

import java.io.PrintWriter;

public class CancelSmResponse extends HeaderOnlyPdu {

	public CancelSmResponse(int sequence) {
		super(0x80000008, sequence);
	}

	public CancelSmResponse(SmppResponsePacket packet) {
		super(packet);
	}

	public void dump(PrintWriter writer) {
		writer.println("SMPPCancelSMResponse.dump : no parameters !");

		dumpHeader(writer);
	}
}
