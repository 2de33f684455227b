/*
 * Holds one SMPP address as a type-of-number byte, a numbering-plan byte and an address string,
 * and moves it to and from a packet buffer. write and read use the same order (ton, npi, then the
 * C-string), so a written address reads back field for field; any failure becomes a
 * PacketFormatException.
 */
package com.zalrelia.packet.smpp;

import com.zalrelia.packet.PacketFormatException;

import java.io.Serializable;

public class Parameter implements Serializable {
	public byte ton = 0;
	public byte npi = 0;
	public String address = null;

	public void finalize() {
		this.address = null;
	}

	public void write(SmppResponsePacket packet) throws PacketFormatException {
		try {
			packet.appendByte(this.ton);
			packet.appendByte(this.npi);
			packet.appendCString(this.address);
		} catch (Exception e) {
			throw new PacketFormatException(e.getMessage());
		}
	}

	public void read(SmppResponsePacket packet) throws PacketFormatException {
		try {
			this.ton = packet.readByte();
			this.npi = packet.readByte();
			this.address = packet.readCString();
		} catch (Exception e) {
			throw new PacketFormatException(e.getMessage());
		}
	}
}
