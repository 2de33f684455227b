package com.zalrelia.gateway.smpp;

import com.zalrelia.packet.SimplePacket;
import com.zalrelia.packet.smpp.FlaggedPacket;
import com.zalrelia.packet.smpp.TextMessagePacket;

public class ChinaAddressGateway extends SmppGateway {
    public ChinaAddressGateway(String name) {
        super(17040640, name);
    }

    public boolean preprocess(SimplePacket packet) {
        if (packet.version == 5 || packet.version == 4) {
            TextMessagePacket p2 = (FlaggedPacket) packet;
            p2.sourceAddress.typeOfNumber = 0;
            p2.sourceAddress.numberingPlan = 1;
            if (p2.sourceAddress.address != null && p2.sourceAddress.address.length() > 0) {
                if (p2.sourceAddress.address.startsWith("86") == true) {
                    p2.sourceAddress.typeOfNumber = 1;
                }
            }

            p2.destinationAddress.typeOfNumber = 0;
            p2.destinationAddress.numberingPlan = 1;
            if (p2.destinationAddress.address != null && p2.destinationAddress.address.length() > 0) {
                if (p2.destinationAddress.address.startsWith("86") == true) {
                    p2.destinationAddress.typeOfNumber = 1;
                }
            }
        }
        return super.preprocess(packet);
    }
}
