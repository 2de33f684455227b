/*
 * Gateway over HTTP packets that creates HttpSession objects for stream services and derives its
 * transmit, receive and redundancy flags from the sessions it holds. createSession gives each
 * stream session a mission count of 1 and a directory named from the hex session id under the
 * gateway's directory, while other services go to the superclass. checkSessions rescans all
 * sessions to reset the three flags. This class builds no outgoing request packets; subclasses
 * such as FileGateway override that step.
 */
package com.zalrelia.gateway.http.packet;

import com.zalrelia.HexUtil;
import com.zalrelia.SimpleLogger;
import com.zalrelia.gateway.packet.HttpPacketGateway;
import com.zalrelia.message.Message3;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.session.BaseSession2;
import com.zalrelia.session.ServiceTypes;
import com.zalrelia.session.http.packet.HttpSession;

import java.io.File;
import java.util.Enumeration;

public class SoapGateway extends HttpPacketGateway {
    public SoapGateway(String name) {
        // Uses a fixed stream id; subclasses pass their own through the protected constructor.
        super(251723776, name);
    }

    protected SoapGateway(int streamId, String name) {
        super(streamId, name);
    }

    public BaseSession2 createSession(int sessionId, int serviceId) {
        if (ServiceTypes.isStream(serviceId)) {
            HttpSession ret = new HttpSession(sessionId, serviceId, this);
            ret.setMissionCount(1);
            String tmp = HexUtil.toHex(sessionId);
            // The session's directory is a child of the gateway directory, named by the hex form
            // of the session id.
            ret.setDirectory(new File(getDirectory(), tmp));
            return ret;
        }
        return super.createSession(sessionId, serviceId);
    }

    public void checkSessions() {
        try {
            // All three flags start false, so with no active HTTP session the gateway is marked
            // neither transmittable, receivable nor redundant.
            boolean transmittable = false;
            boolean receivable = false;
            boolean redundance = false;
            Enumeration sessions = getSessions();
            // derive the gateway flags from the active HTTP sessions
            while (sessions.hasMoreElements()) {
                BaseSession2 session = (BaseSession2) sessions.nextElement();
                // Sessions of other classes, and inactive ones, are ignored.
                if ((session instanceof HttpSession) && session.isActive()) {
                    // A redundancy session sets only redundance and is not counted as receiver or
                    // transmitter; a non-redundant session can set both of the other flags.
                    if (ServiceTypes.isRedundance(session.getType())) {
                        redundance = true;
                    } else {
                        if (ServiceTypes.isReceiverKind(session.getType())) {
                            receivable = true;
                        }
                        if (ServiceTypes.isTransmitterKind(session.getType())) {
                            transmittable = true;
                        }
                    }
                }
            }
            // Flags are applied only after the full scan, so an exception partway through the loop
            // leaves the previous flags in place.
            setTransmittable(transmittable);
            setReceivable(receivable);
            setRedundance(redundance);
        } catch (Exception e) {
            SimpleLogger.log("SOAPGateway(" + getName2() + ").checkSessions : " + e.getMessage(), -9223372019674906624L);
            SimpleLogger.log("SOAPGateway(" + getName2() + ").checkSessions : " + "unexpected exit !", -9223372019674906624L);
        }
    }

    protected SimplePacket createRequestPacket(Message3 message) {
        // Always logs and returns null, since this gateway sends no outgoing requests itself.
        SimpleLogger.log("SOAPGateway(" + getName2() + ").getRequest : " + "not supported !", -9223372019674906624L);
        return null;
    }
}
