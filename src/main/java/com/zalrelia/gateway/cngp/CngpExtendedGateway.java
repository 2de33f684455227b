/*
 * Extends the CNGP gateway with its own gateway type code, extended stream sessions and extra
 * rewriting of outgoing packets before the base header stamping. In stampHeader, version-2 packets
 * are treated as submits: format 8 becomes 15 and the content is converted from Unicode to GB2312.
 * Versions 2 and 3 then get a protocol-id option set to 0, and two further version codes get a
 * congestion option with state 0. Failures to add an option are logged and do not stop the packet.
 * Every packet finally goes through CngpGateway.stampHeader.
 */
package com.zalrelia.gateway.cngp;

import com.zalrelia.CharsetUtil;
import com.zalrelia.HexUtil;
import com.zalrelia.SimpleLogger;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.packet.cngp.CngpSubmit;
import com.zalrelia.packet.cngp.CngpCongestion;
import com.zalrelia.packet.cngp.CngpPacket;
import com.zalrelia.packet.cngp.CngpProtocolId;
import com.zalrelia.session.BaseSession2;
import com.zalrelia.session.ServiceTypes;
import com.zalrelia.session.cngp.CngpStreamSessionExt;

import java.io.File;

public class CngpExtendedGateway extends CngpGateway {

    public CngpExtendedGateway(String name) {
        // Passes its own gateway type code instead of the one the public CngpGateway(String)
        // constructor uses.
        super(100731136, name);
    }

    public BaseSession2 createSession(int id, int type) {
        // Only stream types get the extended session; any other type falls through to
        // CngpGateway.createSession, which builds datagram sessions itself.
        if (ServiceTypes.isStream(type)) {
            BaseSession2 session = (BaseSession2) new CngpStreamSessionExt(id, type, this);
            // The session works in a subfolder of the gateway directory named by the hex form of
            // its id.
            String folder = HexUtil.toHex(id);
            session.setDirectory(new File(getDirectory(), folder));
            return session;
        }
        return super.createSession(id, type);
    }

    public boolean stampHeader(SimplePacket packet) {
        if (packet.version == 2) {
            // Precondition: every version-2 packet reaching here must be a CngpSubmit, or the cast
            // throws outside any try block.
            CngpSubmit command = (CngpSubmit) packet;
            if (command.msgFmt == 8) {
                // The format is changed even when the content is empty; the content and length are
                // then left as they are.
                command.msgFmt = 15;
                if (command.msgContent != null && command.msgContent.length > 0) {
                    command.msgContent = CharsetUtil.unicodeToGb2312(command.msgContent);
                    // The length is recomputed because the conversion changes the byte count; a
                    // null result gives length 0.
                    command.msgLength = (command.msgContent != null) ? command.msgContent.length : 0;
                }
            }
        }
        // Version-2 packets also arrive here after the conversion, so a submit gets both the
        // format rewrite and the protocol-id option.
        if (packet.version == 2 || packet.version == 3) {
            CngpPacket command = (CngpPacket) packet;
            try {
                CngpProtocolId protocolId = new CngpProtocolId();
                protocolId.setProtocolId((byte) 0);
                command.addOption(protocolId);
            } catch (Exception e) {
                SimpleLogger.log(new StringBuffer("CNGPGateway(").append(getName2()).append(").preprocess : ").append(e.getMessage()).toString(),
                        -9223372019674906624L);
                SimpleLogger.log(new StringBuffer("CNGPGateway(").append(getName2()).append(").preprocess : ").append("fail to add protocol id !")
                        .toString(), -9223372019674906624L);
            }
        }
        // These two version codes get a congestion option instead of a protocol id; a packet
        // matching neither condition gets no option.
        if (packet.version == -2147483645 || packet.version == -2147483646) {
            CngpPacket command = (CngpPacket) packet;
            try {
                CngpCongestion congestion = new CngpCongestion();
                congestion.setState((byte) 0);
                command.addOption(congestion);
            } catch (Exception e) {
                SimpleLogger.log(new StringBuffer("CNGPGateway(").append(getName2()).append(").preprocess : ").append(e.getMessage()).toString(),
                        -9223372019674906624L);
                SimpleLogger
                        .log(new StringBuffer("CNGPGateway(").append(getName2()).append(").preprocess : ").append("fail to add congestion state !")
                                .toString(), -9223372019674906624L);
            }
        }
        // Base stamping runs last, so CngpGateway's report formatting for version 3 sees the
        // packet after the protocol-id option was added.
        return super.stampHeader(packet);
    }
}
