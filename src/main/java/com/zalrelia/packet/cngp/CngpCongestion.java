package com.zalrelia.packet.cngp;

/** Represents the congestion packet. */
public class CngpCongestion extends CngpDataPacket {

    public CngpCongestion() {
        super(0x428);
    }
}
