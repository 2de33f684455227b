/*
 * Connect response carrying an int status, a 16-byte authenticator and a version byte, read back
 * in the order they are written.
 */
package com.zalrelia.packet.cmpp;

import com.zalrelia.packet.PacketException;

/**
 * CMPP 3.0 connect response (0x80000001): its status takes 4 bytes.
 */
public class CmppConnectResponse extends CmppStatusPacket {

    public CmppConnectResponse(int sequenceId) {
        super(sequenceId);
        // Only responses built from a sequence id get version 0x30 here.
        protocolVersion = 0x30;
    }

    public CmppConnectResponse(CmppResponse packet) {
        super(packet);
    }

    public void writeBody() throws PacketException {
        writeInt(status);
        appendFixedBytes(16, authenticator);
        writeByte(protocolVersion);
    }

    public void readBody() throws PacketException {
        status = readInt();
        authenticator = readBytes(16);
        protocolVersion = readByte();
    }
}
