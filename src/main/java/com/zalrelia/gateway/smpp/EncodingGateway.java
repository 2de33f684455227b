/*
 * Rewrites address fields and data coding on version 4 and 5 packets before the SmppGateway logic
 * runs. stampHeader clears ton and npi and maps coding 8 to 2, while stampResponseHeader maps
 * codings 1, 2 and 3 to 8 and re-encodes the text where needed.
 */
package com.zalrelia.gateway.smpp;

import com.zalrelia.CharsetUtil;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.packet.smpp.FlaggedPacket;
import com.zalrelia.packet.smpp.TextMessagePacket;

public class EncodingGateway extends SmppGateway {
    public EncodingGateway(String name) {
        super(17040896, name);
    }

    public boolean stampHeader(SimplePacket packet) {
        if (packet.version == 5 || packet.version == 4) {
            TextMessagePacket p2 = (FlaggedPacket) packet;

            p2.sourceAddress.ton = 0;
            p2.sourceAddress.npi = 0;
            
            p2.destinationAddress.ton = 0;
            p2.destinationAddress.npi = 0;

            // Only coding 8 is remapped, and any other value passes through unchanged.
            switch (p2.dataCoding) {
                case 8:
                    p2.dataCoding = 2;
                    break;
            }
        }
        return super.stampHeader(packet);
    }

    public boolean stampResponseHeader(SimplePacket packet) {
        if (packet.version == 5 || packet.version == 4) {
            FlaggedPacket p2 = (FlaggedPacket) packet;
            // Coding becomes 8 even when the message is null or empty, in which case no conversion
            // runs. The conversion happens before super.stampResponseHeader parses any receipt
            // text, so that parsing sees the converted bytes.
            if (p2.dataCoding == 1) {
                p2.dataCoding = 8;
                if (p2.shortMessage != null && p2.shortMessage.length > 0) {
                    p2.shortMessage = CharsetUtil.gb2312ToUnicode(p2.shortMessage);
                }
            } else if (p2.dataCoding == 3) {
                p2.dataCoding = 8;
                if (p2.shortMessage != null && p2.shortMessage.length > 0) {
                    p2.shortMessage = CharsetUtil.big5ToUnicode(p2.shortMessage);
                }
            } else if (p2.dataCoding == 2) {
                p2.dataCoding = 8;
            }
        }
        return super.stampResponseHeader(packet);
    }
}
