package com.zalrelia.packet.cngp;

import com.zalrelia.packet.PacketException;

/** Represents the congestion packet. */
public class CngpCongestion extends CngpDataPacket {

    public CngpCongestion() {
        super(0x428);
    }

    /** Sets the congestion state (one byte). */
    public void setState(byte state) throws PacketException {
        // Cleared before writing, so repeated calls keep the body at one byte.
        setSize(0);
        seek(true, 0);
        appendByte(state);
    }
}
