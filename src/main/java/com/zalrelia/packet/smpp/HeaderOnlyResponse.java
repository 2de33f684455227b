/*
 * Bodyless response whose command id is fixed at 0x80000102. The high bit marks it as a response,
 * and the empty write and read leave only the header.
 */
package com.zalrelia.packet.smpp;

import com.zalrelia.packet.PacketFormatException;

public class HeaderOnlyResponse extends SmppResponsePacket {

	public HeaderOnlyResponse(int sequence) {
		super(0x80000102, sequence);
	}

	public HeaderOnlyResponse(SmppResponsePacket packet) {
		super(packet);
	}

	public void write() throws PacketFormatException {
	}

	public void read() throws PacketFormatException {
	}
}
