/*
 * Holds the fields of a CNGP login request and converts them to and from the packet body. isValid
 * checks lengths and ranges before sending. encodeBody writes the fields in a fixed order and
 * decodeBody reads them back in that same order, and both wrap any failure as
 * PacketFormatException. Command code 1 is passed to the superclass.
 */
package com.zalrelia.packet.cngp;

import com.zalrelia.HexUtil;
import com.zalrelia.SimpleLogger;
import com.zalrelia.packet.PacketFormatException;

import java.io.PrintWriter;

public class CngpLogin extends CngpPacket
{
	public String				clientId		= null;
	/**
	 * Must be exactly 16 bytes for isValid to pass, because encodeBody writes the array as-is with
	 * no padding or trimming.
	 */
	public byte					authenticator[]	= null;
	/**
	 * isValid accepts only 0, 1 or 2.
	 */
	public byte					loginMode		= 0;
	public int					timestamp		= 0;
	/**
	 * Sent when the caller leaves the version unset.
	 */
	public byte					protocolVersion	= 0x10;

	public CngpLogin(int sequence) {
		super(1, sequence);
	}

	public CngpLogin(CngpPacket packet) {
		super(packet);
	}

	/**
	 * finalizer
	 */
	@Override
	public void finalize() {
		super.finalize();
		clientId = null;
		authenticator = null;
	}

	/**
	 * check the field values
	 */
	public boolean isValid() {
		// client_id
		if (clientId != null && clientId.length() > 10) {
			SimpleLogger.log("CNGPLogin.isValid : invalid client_id length !", 141012366262272L);
			return false;
		}

		// authenticator_client
		if (authenticator == null || authenticator.length != 16) {
			SimpleLogger.log("CNGPLogin.isValid : invalid authenticator_client length !", 141012366262272L);
			return false;
		}

		// login_mode
		if (loginMode < 0 || loginMode > 2) {
			SimpleLogger.log("CNGPLogin.isValid : invalid login_mode !", 141012366262272L);
			return false;
		}

		return true;
	}

	/**
	 * encode the packet
	 */
	public void encodeBody()
			throws PacketFormatException {
		// The order must match decodeBody exactly: clientId in a 10-wide field, then the
		// authenticator, mode, timestamp and version.
		try {
			writeString(clientId, 10);
			writeBytes(authenticator);
			writeByte(loginMode);
			writeInt(timestamp);
			writeByte(protocolVersion);
		}
		catch (Exception e) {
			throw new PacketFormatException(e.getMessage());
		}
	}

	/**
	 * decode the packet
	 */
	public void decodeBody()
			throws PacketFormatException {
		try {
			// Any exception from these reads is rethrown as PacketFormatException that carries
			// only the original message.
			clientId = readFixedCString(10);
			authenticator = readByteArray(16);
			loginMode = readByte();
			timestamp = readInt();
			protocolVersion = readByte();
		}
		catch (Exception e) {
			throw new PacketFormatException(e.getMessage());
		}
	}

	/**
	 * dump the packet
	 */
	public void dump(PrintWriter writer) {
		writer.println("CNGPLogin.dump : show parameters !");
		writer.println("\tclient_id = \"" + clientId + "\"");
		writer.println("\tauthenticator_client = 0x" + HexUtil.toHex(authenticator));
		writer.println("\tlogin_mode = " + loginMode + " (" + BindType.describe(loginMode) + ")");
		writer.println("\ttimestamp = 0x" + HexUtil.toHex(timestamp));
		writer.println("\tversion = 0x" + HexUtil.toHex(protocolVersion));
	}
}
