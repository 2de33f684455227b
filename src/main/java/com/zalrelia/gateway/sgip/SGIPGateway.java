/*
 * SGIP gateway that reads peer accounts from configuration, opens datagram or stream sessions and
 * converts between messages and SGIP packets. checkSessions and getPendingSize both walk the
 * active packet sessions: the first derives the transmit, receive and redundance flags from their
 * roles, the second adds up what transmitter sessions still hold. createRequestPacket writes the
 * message's SMS content into a report for delivery reports, or else into a submit or, when
 * offerPacket refuses that, a deliver. buildResponse answers each known request version with its
 * matching response, which carries the request's sequence, node id and timestamp.
 */
package com.zalrelia.gateway.sgip;

import com.zalrelia.HexUtil;
import com.zalrelia.SimpleLogger;
import com.zalrelia.XmlTag;
import com.zalrelia.gateway.packet.PacketGateway;
import com.zalrelia.message.Message3;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.packet.sgip.SGIPBasePacket;
import com.zalrelia.packet.sgip.SgipDeliver;
import com.zalrelia.packet.sgip.SgipReport;
import com.zalrelia.packet.sgip.SgipDeliverResponse;
import com.zalrelia.packet.sgip.SgipReportResponse;
import com.zalrelia.packet.sgip.SgipTraceResponse;
import com.zalrelia.packet.sgip.SgipPacket;
import com.zalrelia.packet.sgip.SgipUserReportResponse;
import com.zalrelia.packet.sgip.SgipBindResponse;
import com.zalrelia.packet.sgip.SgipUnbindResponse;
import com.zalrelia.packet.sgip.SgipSubmitResponse;
import com.zalrelia.packet.sgip.SgipSubmit;
import com.zalrelia.security.Account;
import com.zalrelia.security.CustomAuthenticate;
import com.zalrelia.session.BaseSession2;
import com.zalrelia.session.ServiceTypes;
import com.zalrelia.session.packet.PacketSessionApi;
import com.zalrelia.session.sgip.SgipDatagramSession;
import com.zalrelia.session.sgip.SgipStreamSession;

import java.io.File;
import java.util.Enumeration;

public class SGIPGateway extends PacketGateway {

    protected SGIPGateway(int type, String name) {
        super(type, name);
    }

    public SGIPGateway(String name) {
        super(67174400, name);
    }

    public int getMaxRetries() {
        return 0x03000000;
    }

    public Account readPeer(XmlTag tag) {
        // Besides the common account fields, an SGIP peer carries an enterprise code and a service
        // code from the configuration.
        CustomAuthenticate peer = new CustomAuthenticate();
        peer.setEnterpriseCode(tag.getValue("\\enterprise_code"));
        peer.setServiceCode(tag.getValue("\\service_code"));
        peer.setLabel(tag.getValue("\\.name"));
        peer.setAccount(tag.getValue("\\account"));
        peer.setPassword(tag.getValue("\\password"));
        peer.setPrefix(tag.getValue("\\prefix"));
        return peer;
    }

    public BaseSession2 createSession(int id, int type) {
        // Datagram is checked first, so a type that is both datagram and stream gets a datagram
        // session.
        if (ServiceTypes.isDatagram(type)) {
            BaseSession2 session = new SgipDatagramSession(id, type, this);
            String name = HexUtil.toHex(id);
            session.setDirectory(new File(getDirectory(), name));
            return session;
        }
        if (ServiceTypes.isStream(type)) {
            BaseSession2 session = new SgipStreamSession(id, type, this);
            String name = HexUtil.toHex(id);
            session.setDirectory(new File(getDirectory(), name));
            return session;
        }
        return super.createSession(id, type);
    }

    /**
     * Counts only active packet sessions of transmitter kind; with no such session the result is
     * 0.
     */
    public int getPendingSize() {
        int n = 0;
        Enumeration i = getSessions();
        while (i.hasMoreElements()) {
            BaseSession2 s2 = (BaseSession2) i.nextElement();
            if ((s2 instanceof PacketSessionApi) && s2.isActive()) {
                if (ServiceTypes.isTransmitterKind(s2.getType())) {
                    n += ((PacketSessionApi) s2).getFluxSize();
                }
            }
        }
        return n;
    }

    public void checkSessions() {
        try {
            // All flags start false and are rebuilt on each call, so a session that has gone
            // inactive clears its flag on the next check.
            boolean receivable = false;
            boolean transmittable = false;
            boolean redundance = false;
            Enumeration i = getSessions();
            while (i.hasMoreElements()) {
                BaseSession2 s2 = (BaseSession2) i.nextElement();
                if ((s2 instanceof PacketSessionApi) && s2.isActive()) {
                    // A redundance session counts toward neither the receive nor the transmit
                    // flag.
                    if (ServiceTypes.isRedundance(s2.getType())) {
                        redundance = true;
                    } else {
                        // by role: the SMG's receiver session (server side) sends deliver and report
                        if (ServiceTypes.isReceiverKind(s2.getType())) {
                            // A session type may be both receiver and transmitter kind and then
                            // sets both flags.
                            receivable = true;
                        }
                        if (ServiceTypes.isTransmitterKind(s2.getType())) {
                            transmittable = true;
                        }
                    }
                }
            }
            // The flags are set only after the loop completes; if the walk throws, the previous
            // values are left in place.
            setTransmittable(transmittable);
            setReceivable(receivable);
            setRedundance(redundance);
        } catch (Exception e) {
            SimpleLogger.log("SGIPGateway(" + getName2() + ").checkSessions : " + e.getMessage(), -9223372019674906624L);
            SimpleLogger.log("SGIPGateway(" + getName2() + ").checkSessions : " + "unexpected exit !", -9223372019674906624L);
        }
    }

    public SimplePacket createRequestPacket(Message3 msg) {
        if (msg.isDeliveryReport()) {
            SgipReport var = new SgipReport(0);
            if (offerPacket(var)) {
                msg.getSmsContent().writeTo(var);
                return var;
            }
        } else {
            SgipSubmit var2 = new SgipSubmit(0);
            if (offerPacket(var2)) {
                msg.getSmsContent().writeTo(var2);
                return var2;
            }
            // A deliver packet is tried only when offerPacket refused the submit packet.
            SgipDeliver var3 = new SgipDeliver(0);
            if (offerPacket(var3)) {
                msg.getSmsContent().writeTo(var3);
                return var3;
            }
        }
        // Null when offerPacket accepts none of the packets.
        return null;
    }

    public SimplePacket buildResponse(SimplePacket packet) {
        SimplePacket response = null;
        SgipPacket req = (SgipPacket) packet;
        // Only submit, deliver and report requests are passed to handleRequest; bind, unbind, user
        // report and trace get a plain response.
        switch (req.version) {
            case 1:
                response = new SgipBindResponse(req.sequence);
                break;
            case 2:
                response = new SgipUnbindResponse(req.sequence);
                break;
            case 3:
                response = new SgipSubmitResponse(req.sequence);
                // result is 0 when the request was handled, -1 otherwise
                ((SGIPBasePacket) response).result = handleRequest(req) ? (byte) 0 : (byte) -1;
                break;
            case 4:
                response = new SgipDeliverResponse(req.sequence);
                ((SGIPBasePacket) response).result = handleRequest(req) ? (byte) 0 : (byte) -1;
                break;
            case 5:
                response = new SgipReportResponse(req.sequence);
                ((SGIPBasePacket) response).result = handleRequest(req) ? (byte) 0 : (byte) -1;
                break;
            case 17:
                response = new SgipUserReportResponse(req.sequence);
                break;
            case 0x1000:
                response = new SgipTraceResponse(req.sequence);
                break;
            default:
                SimpleLogger.log("SGIPResponse(" + getName2() + ").getResponse : " +
                        "invalid request !", -9223372019674906624L);
                // An unknown version is not handled and gets no response.
                return null;
        }
        ((SgipPacket) response).nodeId = req.nodeId;
        ((SgipPacket) response).timestamp = req.timestamp;
        // Node id and timestamp are copied above, along with the info here, so that the response
        // matches the request it answers.
        response.setInfo(req.getInfo());
        return response;
    }
}
