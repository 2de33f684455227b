/*
 * Serializes a body of one int followed by one string, taken from the inherited value and text
 * fields, and reads them back in the same order.
 */
package com.zalrelia.packet.cmpp;

import com.zalrelia.packet.PacketException;

public class CmppIntBodyPacket extends CmppBodyPacket {

    public CmppIntBodyPacket(int sequence_id) {
        super(sequence_id);
    }

    public CmppIntBodyPacket(CmppResponse itree) {
        super(itree);
    }

    @Override
    public void writeBody() throws PacketException {
        // Any failure is rethrown as PacketException carrying the original exception's message.
        try {
            writeInt(value);
            writeString(text);
        }
        catch (Exception e) {
            throw new PacketException(e.getMessage());
        }
    }

    @Override
    public void readBody() throws PacketException {
        try {
            // The order must match writeBody, int first and then string, or the string read starts
            // at the wrong offset.
            value = readInt();
            text = readString();
        }
        catch (Exception e) {
            throw new PacketException(e.getMessage());
        }
    }
}
