/*
 * Before base stamping, a packet of version -2147483643 whose status is 0 gets status 1. Every
 * packet passed in must be an SmppResponsePacket for the cast to succeed.
 */
package com.zalrelia.gateway.smpp;

import com.zalrelia.packet.SimplePacket;
import com.zalrelia.packet.smpp.SmppResponsePacket;

public class SessionGateway extends SmppGateway {
    public SessionGateway(String name) {
        super(17039616, name);
    }

    public boolean stampHeader(SimplePacket packet) {
        SmppResponsePacket p2 = (SmppResponsePacket) packet;
        if (p2.version == -2147483643 && p2.status == 0) {
            p2.status = 1;
        }
        return super.stampHeader(packet);
    }
}
