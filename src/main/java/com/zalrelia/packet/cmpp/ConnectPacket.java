/*
 * Writes a string type, an authenticator byte array and a protocol version byte as the body, and
 * reads them back in that fixed order.
 */
package com.zalrelia.packet.cmpp;

import com.zalrelia.packet.PacketException;

public class ConnectPacket extends CmppStatusPacket {

    /**
     * Stays null until the caller sets it or readBody fills it.
     */
    public String type = null;

    public ConnectPacket(int sequence_id) {
        super(sequence_id);
    }

    public ConnectPacket(CmppResponse itree) {
        super(itree);
    }

    public void writeBody() throws PacketException {
        try {
            writeString(type);
            writeBytes(authenticator);
            writeByte(protocolVersion);
        }
        catch (Exception e) {
            throw new PacketException(e.getMessage());
        }
    }

    @Override
    public void readBody() throws PacketException {
        try {
            type = readString();
            // Always reads exactly 16 bytes, so a sender's authenticator must be 16 bytes long or
            // protocolVersion is read from the wrong position.
            authenticator = readBytes(16);
            protocolVersion = readByte();
        }
        catch (Exception e) {
            throw new PacketException(e.getMessage());
        }
    }
}
