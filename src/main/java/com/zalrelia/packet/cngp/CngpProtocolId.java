package com.zalrelia.packet.cngp;

/** Represents the protocol ID packet. */
public class CngpProtocolId extends CngpDataPacket {

    public CngpProtocolId() {
        super(0x100);
    }
}
