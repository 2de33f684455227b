/*
 * Response to the receiver bind. Command id 0x80000001 is request id 1 with the high response bit
 * set, and dump shows only system_id before the header.
 */
package com.zalrelia.packet.smpp;

import java.io.PrintWriter;

public class BindReceiverResponsePacket extends BindResponsePacket {

	public BindReceiverResponsePacket(int sequence) {
		super(0x80000001, sequence);
	}

	public BindReceiverResponsePacket(SmppResponsePacket packet) {
		super(packet);
	}

	public void dump(PrintWriter writer) {

		writer.println("SMPPBindReceiverResponse.dump : show parameters !");

		writer.println("\tsystem_id = \"" + systemId + "\"");

		dumpHeader(writer);
	}
}
