/*
 * Forces fixed ton and npi values on both addresses of version 4 packets, overwriting whatever
 * they held, then defers to SmppGateway.
 */
package com.zalrelia.gateway.smpp;

import com.zalrelia.packet.SimplePacket;
import com.zalrelia.packet.smpp.SmppResponsePacket;
import com.zalrelia.packet.smpp.SubmitSmPacket;
import com.zalrelia.packet.smpp.TextMessagePacket;

public class SubmitAddressGateway extends SmppGateway {
    public SubmitAddressGateway(String name) {
        super(17040128, name);
    }

    public boolean stampHeader(SimplePacket packet) {
        // Every packet must be an SmppResponsePacket, and every version 4 packet a SubmitSmPacket,
        // or the casts throw.
        SimplePacket p1 = (SmppResponsePacket) packet;
        if (p1.version == 4) {
            TextMessagePacket p2 = (SubmitSmPacket) p1;
            p2.sourceAddress.ton = 2;
            p2.sourceAddress.npi = 4;

            p2.destinationAddress.ton = 1;
            p2.destinationAddress.npi = 1;
        }
        return super.stampHeader(packet);
    }
}
