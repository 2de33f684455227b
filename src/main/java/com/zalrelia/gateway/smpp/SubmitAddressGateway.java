package com.zalrelia.gateway.smpp;

import com.zalrelia.packet.SimplePacket;
import com.zalrelia.packet.smpp.SmppResponsePacket;
import com.zalrelia.packet.smpp.SubmitSmPacket;
import com.zalrelia.packet.smpp.TextMessagePacket;

public class SubmitAddressGateway extends SmppGateway {
    public SubmitAddressGateway(String name) {
        super(17040128, name);
    }

    public boolean preprocess(SimplePacket packet) {
        SimplePacket p1 = (SmppResponsePacket) packet;
        if (p1.version == 4) {
            TextMessagePacket p2 = (SubmitSmPacket) p1;
            p2.sourceAddress.typeOfNumber = 2;
            p2.sourceAddress.numberingPlan = 4;

            p2.destinationAddress.typeOfNumber = 1;
            p2.destinationAddress.numberingPlan = 1;
        }
        return super.preprocess(packet);
    }
}
