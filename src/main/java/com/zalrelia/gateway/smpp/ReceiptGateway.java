/*
 * Reformats receipt text on version 5 packets and message ids on submit responses, uses a
 * restricted session class for stream connections, and always builds submit packets for outgoing
 * messages. Receipt handling sets the report bit so that SmppGateway.stampResponseHeader then
 * parses the cleaned text into fields. Any other packet goes straight to the base handling.
 */
package com.zalrelia.gateway.smpp;

import com.zalrelia.HexUtil;
import com.zalrelia.message.Message3;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.packet.smpp.DataSmResponsePacket;
import com.zalrelia.packet.smpp.DeliverSmPacket;
import com.zalrelia.packet.smpp.SubmitSmPacket;
import com.zalrelia.packet.smpp.SubmitSmResponsePacket;
import com.zalrelia.session.BaseSession2;
import com.zalrelia.session.ServiceTypes;
import com.zalrelia.session.smpp.SmppRestrictedSession;

import java.io.File;

public class ReceiptGateway extends SmppGateway {
    public ReceiptGateway(String name) {
        super(17040384, name);
    }

    public boolean stampResponseHeader(SimplePacket packet) {
        if (packet.version == 5) {
            DeliverSmPacket p2 = (DeliverSmPacket) packet;
            // Only messages with coding 0 are inspected, and their bytes are decoded with the
            // platform default charset.
            if (p2.shortMessage != null && p2.dataCoding == 0) {
                String content = new String(p2.shortMessage);

                // delivery receipt: drop the "Smsc" marker and flag it as a report
                if (content.startsWith("id:")) {
                    // Only the first "Smsc" is removed, so "id:12 Smscsub:1" becomes "id:12
                    // sub:1". pos is never 0 here because the text begins with "id:".
                    int pos = content.indexOf("Smsc");
                    if (pos > 0) {
                        content = new StringBuffer().append(content.substring(0, pos)).append(content.substring(pos + 4)).toString();
                    }
                    p2.shortMessage = content.getBytes();
                    // Setting bit 4 makes the base class treat the packet as a report and parse
                    // its fields.
                    p2.esmClass |= 4;

                    return super.stampResponseHeader(p2);
                }
            }
        } else if (packet.version == -2147483644) {
            SubmitSmResponsePacket p2 = (SubmitSmResponsePacket) packet;
            if (p2.messageId != null) {
                // The first four characters are skipped, the rest is read as a decimal int, and
                // the HexUtil.toHex form is stored. An id shorter than four characters or with a
                // non-numeric remainder throws.
                p2.messageId = HexUtil.toHex(Integer.parseInt(p2.messageId.substring(4)));
            }
        }
        return super.stampResponseHeader(packet);
    }

    public BaseSession2 createSession(int sourceId, int sessionType) {
        // Stream sessions become SmppRestrictedSession with a directory named by the hex source
        // id. Other types get whatever SmppGateway chooses.
        if (ServiceTypes.isStream(sessionType)) {
            BaseSession2 session = new SmppRestrictedSession(sourceId, sessionType, this);
            String key = HexUtil.toHex(sourceId);
            session.setDirectory(new File(getDirectory(), key));
            return session;
        }
        return super.createSession(sourceId, sessionType);
    }

    /**
     * Always builds a submit packet and registers it with the message content, without consulting
     * offerPacket and without setting a report flag, even for delivery reports.
     */
    public SimplePacket createRequestPacket(Message3 m) {
        SubmitSmPacket submit = new SubmitSmPacket(0);
        m.getSmsContent().addPacket(submit);
        return submit;
    }
}
