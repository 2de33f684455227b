/*
 * Unbind request with command id 6 and no body. write and read are empty, so the header alone is
 * sent or parsed, and dump prints just that header.
 */
package com.zalrelia.packet.smpp;

import com.zalrelia.packet.PacketFormatException;

import java.io.PrintWriter;

public class UnbindPacket extends SmppResponsePacket {

	public UnbindPacket(int sequence) {
		super(6, sequence);
	}

	public UnbindPacket(SmppResponsePacket packet) {
		super(packet);
	}

	public void write() throws PacketFormatException {
	}

	public void read() throws PacketFormatException {
	}

	public void dump(PrintWriter writer) {

		writer.println("SMPPUnbind.dump : no parameters !");

		dumpHeader(writer);
	}
}
