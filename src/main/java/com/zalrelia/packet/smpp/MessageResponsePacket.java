/*
 * Holds the message_id C string that begins the body of several SMPP responses. encode and decode
 * handle only that string, so subclasses that add fields can call these first and then carry on
 * from that position.
 */
package com.zalrelia.packet.smpp;

import com.zalrelia.packet.PacketFormatException;

/**
 * SMPP response whose body starts with the message_id.
 */
public class MessageResponsePacket extends SmppResponsePacket {

	public String messageId = null;

	public MessageResponsePacket(int commandId, int sequenceNumber) {
		super(commandId, sequenceNumber);
	}

	public MessageResponsePacket(SmppResponsePacket packet) {
		super(packet);
	}

	public void finalize() {
		super.finalize();
		// The superclass cleanup runs first, then the one field this class adds is dropped.
		this.messageId = null;
	}

	public void encode() throws PacketFormatException {
		try {
			// Wraps any failure as PacketFormatException, keeping only its message.
			appendCString(this.messageId);
		} catch (Exception e) {
			throw new PacketFormatException(e.getMessage());
		}
	}

	public void decode() throws PacketFormatException {
		try {
			this.messageId = readCString();
		} catch (Exception e) {
			throw new PacketFormatException(e.getMessage());
		}
	}
}
