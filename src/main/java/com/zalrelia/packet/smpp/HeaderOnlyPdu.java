/*
 * Base for packets that have no body. The command id comes from the caller, and the empty write
 * and read leave the encoding to the header alone.
 */
package com.zalrelia.packet.smpp;

import com.zalrelia.packet.PacketFormatException;

public class HeaderOnlyPdu extends SmppResponsePacket {

	public HeaderOnlyPdu(int command, int sequence) {
		super(command, sequence);
	}

	public HeaderOnlyPdu(SmppResponsePacket packet) {
		super(packet);
	}

	public void write() throws PacketFormatException {
	}

	public void read() throws PacketFormatException {
	}
}
