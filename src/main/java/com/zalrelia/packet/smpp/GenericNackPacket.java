/*
 * Generic negative acknowledgement with command id 0x80000000 and no body. write and read do
 * nothing, so only the header is sent or parsed, and dump prints that header alone.
 */
package com.zalrelia.packet.smpp;

import com.zalrelia.packet.PacketFormatException;

import java.io.PrintWriter;

public class GenericNackPacket extends SmppResponsePacket {

	public GenericNackPacket(int sequence) {
		super(0x80000000, sequence);
	}

	public GenericNackPacket(SmppResponsePacket packet) {
		super(packet);
	}

	public void write() throws PacketFormatException {
	}

	public void read() throws PacketFormatException {
	}

	public void dump(PrintWriter writer) {
		writer.println("SMPPGenericNackResponse.dump : no parameters !");
		dumpHeader(writer);
	}
}
