/*
 * Sets the type of number and numbering plan on both addresses of version 4 and 5 packets, marking
 * addresses that begin with the 86 prefix differently, before the SmppGateway stamping runs.
 */
package com.zalrelia.gateway.smpp;

import com.zalrelia.packet.SimplePacket;
import com.zalrelia.packet.smpp.FlaggedPacket;
import com.zalrelia.packet.smpp.TextMessagePacket;

public class ChinaAddressGateway extends SmppGateway {
    public ChinaAddressGateway(String name) {
        super(17040640, name);
    }

    public boolean stampHeader(SimplePacket packet) {
        if (packet.version == 5 || packet.version == 4) {
            TextMessagePacket p2 = (FlaggedPacket) packet;
            // Each address starts at ton 0 and npi 1, and only a non-empty address beginning with
            // "86" raises ton to 1. For example, "86123" gives ton 1 and "0123" keeps ton 0.
            p2.sourceAddress.ton = 0;
            p2.sourceAddress.npi = 1;
            if (p2.sourceAddress.address != null && p2.sourceAddress.address.length() > 0) {
                if (p2.sourceAddress.address.startsWith("86") == true) {
                    p2.sourceAddress.ton = 1;
                }
            }

            // The same rule applies to the destination, and a null or empty address stays at ton
            // 0.
            p2.destinationAddress.ton = 0;
            p2.destinationAddress.npi = 1;
            if (p2.destinationAddress.address != null && p2.destinationAddress.address.length() > 0) {
                if (p2.destinationAddress.address.startsWith("86") == true) {
                    p2.destinationAddress.ton = 1;
                }
            }
        }
        return super.stampHeader(packet);
    }
}
