/*
 * Builds and parses the body shared by the three SMPP bind requests. The caller passes the
 * concrete command id. encode writes three C strings, the interface version byte and the source
 * Parameter, and decode reads them back in that order. isValid only checks string lengths.
 */
package com.zalrelia.packet.smpp;

import com.zalrelia.SimpleLogger;
import com.zalrelia.packet.PacketFormatException;

/**
 * body of bind_transmitter, bind_receiver and bind_transceiver.
 */
public class BindPacket extends SmppResponsePacket {

	public String systemId = null;
	public String password = null;
	public String systemType = null;
	/**
	 * This default is put on the wire unless the caller changes it.
	 */
	public byte interfaceVersion = 0x34;
	public Parameter source = new Parameter(); // addr_ton, addr_npi, address_range

	public BindPacket(int commandId, int sequenceNumber) {
		// The same class serves all three bind commands, so the id decides which bind this is.
		super(commandId, sequenceNumber);
	}

	public BindPacket(SmppResponsePacket packet) {
		super(packet);
	}

	public void finalize() {
		super.finalize();
		this.systemId = null;
		this.password = null;
		this.systemType = null;
		this.source = null;
	}

	public boolean isValid() {
		// Null fields pass every check. Limits are 15 for system_id, 8 for password, 12 for
		// system_type and 40 for address_range. The else-if chain logs only the first field that
		// fails; for example, a 16-character system_id with a 9-character password logs only the
		// system_id error.
		if (this.systemId != null && this.systemId.length() > 15) {
			SimpleLogger.log("SMPPBind.isValid : invalid system_id !", 141012366262272L);
			return false;
		} else if (this.password != null && this.password.length() > 8) {
			SimpleLogger.log("SMPPBind.isValid : invalid password !", 141012366262272L);
			return false;
		} else if (this.systemType != null && this.systemType.length() > 12) {
			SimpleLogger.log("SMPPBind.isValid : invalid system_type !", 141012366262272L);
			return false;
		} else if (this.source.address != null && this.source.address.length() > 40) {
			SimpleLogger.log("SMPPBind.isValid : invalid address_range !", 141012366262272L);
			return false;
		}
		// Reached only when all four length checks pass. The superclass is not consulted here.
		return true;
	}

	public void encode() throws PacketFormatException {
		try {
			appendCString(this.systemId);
			appendCString(this.password);
			appendCString(this.systemType);
			appendByte(this.interfaceVersion);

			// The source writes its own three fields after the version byte. decode reads it at
			// the same point.
			this.source.write(this);
		} catch (Exception e) {
			throw new PacketFormatException(e.getMessage());
		}
	}

	public void decode() throws PacketFormatException {
		try {
			this.systemId = readCString();
			this.password = readCString();
			this.systemType = readCString();
			this.interfaceVersion = readByte();

			this.source.read(this);
		} catch (Exception e) {
			throw new PacketFormatException(e.getMessage());
		}
	}
}
