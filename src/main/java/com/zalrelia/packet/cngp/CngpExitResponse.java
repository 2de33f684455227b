/*
 * Represents a CNGP message with no parameters. encode and decode are empty, so the object carries
 * only the fixed command code and sequence given to CngpPacket, and dump prints a fixed line.
 */
package com.zalrelia.packet.cngp;

import com.zalrelia.packet.PacketFormatException;

import java.io.PrintWriter;

public class CngpExitResponse extends CngpPacket
{
	public CngpExitResponse(int sequence) {
		super(-2147483642, sequence);
	}

	public CngpExitResponse(CngpPacket packet) {
		super(packet);
	}

	/**
	 * encode the packet
	 */
	public void encode()
			throws PacketFormatException {
	}

	/**
	 * decode the packet
	 */
	public void decode()
			throws PacketFormatException {
	}

	/**
	 * dump the packet
	 */
	public void dump(PrintWriter writer) {
		writer.println("CNGPExitResponse.dump : no parameters !");
	}
}
