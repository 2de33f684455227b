package com.zalrelia.packet.cngp;

import com.zalrelia.packet.PacketException;

/** Represents the protocol ID packet. */
public class CngpProtocolId extends CngpDataPacket {

    public CngpProtocolId() {
        super(0x100);
    }

    /** Sets the protocol id (one byte). */
    public void setProtocolId(byte protocolId) throws PacketException {
        // Cleared first so each call leaves a single-byte body, not an accumulation.
        setSize(0);
        seek(true, 0);
        appendByte(protocolId);
    }
}
