/*
 * Builds and parses an 18-byte connect response body: a status byte, a 16-byte authenticator and a
 * version byte, with the version defaulting to 0x20. It overrides writeBody and readBody rather
 * than encode and decode. The base encode and decode therefore call these methods and turn any
 * other PacketException into a PacketFormatException.
 */
package com.zalrelia.packet.cmpp;

import com.zalrelia.HexUtil;
import com.zalrelia.packet.PacketException;

import java.io.PrintWriter;

/**
 * CMPP connect response (0x80000001): status, ISMG authenticator, version.
 */
public class CmppStatusPacket extends CmppResponse {

    public int status = 0;
    public byte[] authenticator = null;  // size = 16
    public byte protocolVersion = 0x20;

    public CmppStatusPacket(int sequenceId) {
        super(0x80000001, sequenceId);
    }

    public CmppStatusPacket(CmppResponse packet) {
        super(packet);
    }

    public void finalize() {
        super.finalize();
        authenticator = null;
    }

    public void writeBody() throws PacketException {
        // The int status is narrowed to its low 8 bits, and readBody sign-extends it back, so a
        // status above 127 comes back negative.
        writeByte((byte) status);
        appendFixedBytes(16, authenticator);
        writeByte(protocolVersion);
    }

    public void readBody() throws PacketException {
        status = readByte();
        authenticator = readBytes(16);
        protocolVersion = readByte();
    }

    public void dump(PrintWriter out) {
        out.println("CMPPConnectResponse.dump : show parameters !");
        out.println("\tstatus = " + status + " (" + CmppStatus.resultText(status) + ")");
        out.println("\tauthenticator_ismg = 0x" + HexUtil.toHex(authenticator));
        out.println("\tversion = 0x" + HexUtil.toHex(protocolVersion));
    }
}
