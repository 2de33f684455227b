/*
 * Runs the CMPP connect handshake over a Cmpp3TcpProtocol connection. login builds and sends a
 * connect packet, then checks the reply's code, sequence and status. accept reads a connect
 * packet, checks which session types are allowed, verifies source address and authenticator
 * against the peer account, and writes a status reply. Both copy systemId, sourcePrefix and
 * destinationPrefix from the BasicAuthenticate found for the session's user, and both branch on
 * the gateway's type code. Exceptions during the exchange are logged and become false, and the
 * authenticated flag is set only on success or by shortcuts that skip the exchange for particular
 * gateway and session types.
 */
package com.zalrelia.session.cmpp;

import com.zalrelia.Clock;
import com.zalrelia.HexUtil;
import com.zalrelia.SimpleLogger;
import com.zalrelia.connection.Cmpp3TcpProtocol;
import com.zalrelia.gateway.cmpp.Cmpp3Gateway;
import com.zalrelia.gateway.stream.StreamGateway;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.packet.cmpp.CmppConnect;
import com.zalrelia.packet.cmpp.CmppConnectResponse;
import com.zalrelia.packet.cmpp.CmppResponse;
import com.zalrelia.packet.cmpp.CmppStatus;
import com.zalrelia.packet.cmpp.CmppStatusPacket;
import com.zalrelia.security.BasicAuthenticate;
import com.zalrelia.session.ServiceTypes;

public class CmppStreamSession extends CmppSession2
{

    public CmppStreamSession(int sessionId, int type, Cmpp3Gateway gateway)
    {
        super(sessionId, type, gateway, new Cmpp3TcpProtocol());
    }

    public boolean login()
    {
        // The peer is found by the session's user, which must be set beforehand; the prefixes stay
        // stored even if the handshake later fails.
        BasicAuthenticate authenticate = (BasicAuthenticate) getAuthentication();
        if (authenticate == null) {
            SimpleLogger.log("CMPP3StreamSession(" + getName2() + ").login : fail to get authenticate !", -9223372028264841216L);

            return false;
        }

        this.systemId = authenticate.getAccount();
        this.sourcePrefix = authenticate.getServiceCode();
        this.destinationPrefix = authenticate.getPrefix();

        CmppConnect connect = new CmppConnect(0);

        // One Clock feeds both timestamp and authenticator; accept rebuilds a clock from
        // connect.timestamp to recompute the authenticator and compare.
        Clock clock = new Clock();
        connect.timestamp = clock.getTimestamp();
        connect.protocolVersion = 48;

        // The gateway type decides how the connect is built and which session types may log in; a
        // rejected type logs and returns false before anything is sent.
        switch (getGateway().getType()) {
            case 33751040:
                connect.sourceAddr = authenticate.getAccount();

                connect.authenticator = authenticate.authenticate(clock);
                break;
            case 33751296:
                if (ServiceTypes.isTransmitter(getType())) {
                    connect.sourceAddr = authenticate.getAccount();

                    connect.authenticator = authenticate.authenticate(clock);
                } else if (ServiceTypes.isReceiver(getType())) {
                    setAuthenticated(true);

                    return true;
                } else {
                    SimpleLogger.log("CMPP3StreamSession(" + getName2() + ").login : only transmit and receive is permitted !", -9223372028264841216L);

                    return false;
                }
                break;
            case 33751552:
                connect.sourceAddr = authenticate.getAccount();

                // This branch uses the clock-less authenticate() with a zero timestamp and puts
                // the role in protocolVersion: role 1 sends 0 and role 2 sends 1. accept turns
                // these back into a session type.
                connect.authenticator = authenticate.authenticate();

                connect.timestamp = 0;

                switch (ServiceTypes.getRole(getType())) {
                    case 1:
                        connect.protocolVersion = 0;
                        break;
                    case 2:
                        connect.protocolVersion = 1;
                        break;
                    default:
                        SimpleLogger.log("CMPP3StreamSession(" + getName2() + ").login : only transmit and receive is permitted !", -9223372028264841216L);
                        return false;
                }
                break;
            case 33753088:
                connect.sourceAddr = authenticate.getAccount();

                if (ServiceTypes.isTransceiver(getType())) {
                    connect.authenticator = authenticate.authenticate(clock);
                } else {
                    SimpleLogger.log("CMPP3StreamSession(" + getName2() + ").login : only transceiver is permitted !", -9223372028264841216L);

                    return false;
                }
                break;
            case 33753344:
                connect.sourceAddr = authenticate.getAccount();

                if (ServiceTypes.isTransceiver(getType())) {
                    connect.authenticator = authenticate.authenticate(clock);
                } else {
                    SimpleLogger.log("CMPP3StreamSession(" + getName2() + ").login : only transceive is permitted !", -9223372028264841216L);

                    return false;
                }
                break;
            default:
                connect.sourceAddr = authenticate.getAccount();

                connect.authenticator = authenticate.authenticate(clock);
        }

        // Sequence 1 is used when build_when_data_available is configured; otherwise the writer's
        // current sequence is used.
        if (isBuildWhenDataAvailable()) {
            connect.sequence = 1;
        } else {
            connect.sequence = writer.getSequence();
        }
        // An invalid connect is rejected before anything is written.
        if (!connect.isValid()) {
            SimpleLogger.log("CMPP3StreamSession(" + getName2() + ").login : invalid CMPP connect !", -9223372028264841216L);

            return false;
        }

        // A reply that is not a CmppResponse throws at the cast and, like I/O errors, ends in the
        // catch as false.
        try {
            // write packet
            ((Cmpp3TcpProtocol) getConnection()).writePacket(connect);

            // read packet
            SimplePacket response = (CmppResponse) ((Cmpp3TcpProtocol) getConnection()).readPacket();
            if (response == null) {
                SimpleLogger.log("CMPP3StreamSession(" + getName2() + ").login : fail to read packet !", -9223372028264841216L);

                return false;
            }

            // The reply code must be the request code with the top bit set; for connect code 1
            // (the code accept expects) that is 0x80000001.
            if ((connect.version | 0x80000000) != response.version) {
                SimpleLogger.log("CMPP3StreamSession(" + getName2() + ").login : invalid connect response packet !", -9223372028264841216L);

                return false;
            }

            // The reply must echo the connect's sequence.
            if (connect.sequence != response.sequence) {
                SimpleLogger.log("CMPP3StreamSession(" + getName2() + ").login : sequence is not according to previous !", -9223372028264841216L);

                return false;
            }

            CmppStatusPacket statusPacket = (CmppStatusPacket) response;
            // Any non-zero status is a refusal, and CmppStatus.resultText supplies the logged
            // text.
            if (statusPacket.status != 0) {
                SimpleLogger.log("CMPP3StreamSession(" + getName2() + ").login : " + CmppStatus.resultText(statusPacket.status) + " !", -9223372028264841216L);

                return false;
            }
        } catch (Exception ex) {
            SimpleLogger.log("CMPP3StreamSession(" + getName2() + ").login : " + ex.getMessage(), -9223372028264841216L);
            SimpleLogger.log("CMPP3StreamSession(" + getName2() + ").login : unexpected exit !", -9223372028264841216L);

            return false;
        }

        setAuthenticated(true);

        return true;
    }

    public boolean accept()
    {
        // On gateway type 33751296 a session of type 16908290 is accepted without reading any
        // packet.
        switch (getGateway().getType()) {
            case 33751296:
                if (getType() == 16908290) {
                    setAuthenticated(true);

                    return true;
                }
                break;
        }

        try {
            // read packet
            SimplePacket request = (CmppResponse) ((Cmpp3TcpProtocol) getConnection()).readPacket();
            if (request == null) {
                SimpleLogger.log("CMPP3StreamSession(" + getName2() + ").accept : fail to read packet !", -9223372028264841216L);

                return false;
            }
            // Only code 1 is taken as a connect request.
            if (request.version != 1) {
                SimpleLogger.log("CMPP3StreamSession(" + getName2() + ").accept : invalid connect packet !", -9223372028264841216L);

                return false;
            }

            // A peer starting at another sequence moves the writer instead of failing; a request
            // sequence of 0x10 makes the writer continue at 0x11.
            if (request.sequence != 1) {
                SimpleLogger.log("CMPP3StreamSession(" + getName2() + ").accept : sequence starts at 0x" + HexUtil.toHex(request.sequence), 2305843017803628544L);

                writer.setSequence(request.sequence+1);
            }

            CmppConnect connect = (CmppConnect) request;

            // The gateway type decides which session type is allowed. For 33751552 the type is
            // instead set from the peer's protocolVersion (0 gives 16908289, 1 gives 16908290),
            // the inverse of login's encoding.
            switch (getGateway().getType()) {
                case 33751296:
                    if (getType() != 16908289) {
                        SimpleLogger.log("CMPP3StreamSession(" + getName2() + ").accept : only transmit is permitted !", -9223372028264841216L);

                        return false;
                    }

                    break;
                case 33751552:
                    switch (connect.protocolVersion) {
                        case 0:
                            setType(16908289);
                            break;
                        case 1:
                            setType(16908290);
                            break;
                        default:
                            SimpleLogger.log("CMPP3StreamSession(" + getName2() + ").accept : invalid version !", -9223372028264841216L);

                            return false;
                    }

                    break;
                default:
                    if (getType() != 16908291) {
                        SimpleLogger.log("CMPP3StreamSession(" + getName2() + ").accept : only transceive is permitted !", -9223372028264841216L);

                        return false;
                    }

                    break;
            }

            // The reply reuses the request's sequence and starts with the peer's protocolVersion
            // and authenticator; the authenticator is replaced below unless the session limit is
            // hit.
            CmppStatusPacket statusPacket = new CmppConnectResponse(request.sequence);

            statusPacket.protocolVersion = connect.protocolVersion;
            statusPacket.authenticator = connect.authenticator;

            // When the gateway's limit for this family and type is reached, the status becomes -1
            // and verification is skipped; the reply is still sent before accept fails.
            if (((StreamGateway) getGateway()).isSessionLimitReached(getFamily(), getType())) {
                statusPacket.status = -1;
            } else {
                Clock clock = new Clock();
                // Rebuilding the clock from the peer's compact timestamp makes the local
                // authenticator use the same time the peer used.
                clock.setFromCompact(connect.timestamp);

                // The account is found by the session's user, not by connect.sourceAddr; if none
                // is found, accept returns false without sending any reply.
                BasicAuthenticate authen = (BasicAuthenticate) getAuthentication();
                if (authen == null) {
                    SimpleLogger.log("CMPP3StreamSession(" + getName2() + ").accept : no authentication was found !", -9223372028264841216L);

                    return false;
                }
                this.systemId = authen.getAccount();
                this.sourcePrefix = authen.getServiceCode();
                this.destinationPrefix = authen.getPrefix();

                byte[] authenticator = new byte[16];

                // The gateway type picks the authenticate overload; other types keep the freshly
                // allocated 16-byte array and only log a warning.
                switch (getGateway().getType()) {
                    case 33751040:
                        authenticator = authen.authenticate(clock);
                        break;
                    case 33751552:
                        authenticator = authen.authenticate((byte) 0, clock);
                        break;
                    default:
                        SimpleLogger.log("CMPP3StreamSession(" + getName2() + ").accept : default authentication of session !", 2305843017803628544L);
                        break;
                }

                statusPacket.authenticator = authenticator;

                // Verification runs only when the gateway asks for it. Status 2 is set when
                // sourceAddr is empty or differs from the account. Otherwise status 3 is set when
                // the peer's authenticator is shorter than 16 bytes or any of its first 16 bytes
                // differs.
                if (((Cmpp3Gateway) getGateway()).isAuthenticated()) {
                    if (connect.sourceAddr != null && connect.sourceAddr.length() > 0) {
                        if (!connect.sourceAddr.equals(authen.getAccount())) {
                            statusPacket.status = 2;
                        }
                    } else {
                        statusPacket.status = 2;
                    }

                    if (statusPacket.status == 0) {
                        if (connect.authenticator != null && connect.authenticator.length >= 16) {
                            boolean failed = false;

                            for (int i = 0; i < 16; i++) {
                                if (connect.authenticator[i] != authenticator[i]) {
                                    failed = true;
                                    break;
                                }
                            }

                            if (failed) {
                                statusPacket.status = 3;
                            }
                        } else {
                            statusPacket.status = 3;
                        }
                    }
                } else {
                    SimpleLogger.log("CMPP3StreamSession(" + getName2() + ").accept : skip verification of session !", 2305843017803628544L);
                }
            }

            // write packet
            ((Cmpp3TcpProtocol) getConnection()).writePacket(statusPacket);

            // The reply has already been written whatever its status, so the peer learns of a
            // refusal; only after that does a non-zero status make accept return false.
            if (statusPacket.status != 0) {
                SimpleLogger.log("CMPP3StreamSession(" + getName2() + ").accept : invalid status(" + statusPacket.status + ") !", -9223372028264841216L);

                return false;
            }

        } catch (Exception ex) {
            SimpleLogger.log("CMPP3StreamSession(" + getName2() + ").accept : " + ex.getMessage(), -9223372028264841216L);
            SimpleLogger.log("CMPP3StreamSession(" + getName2() + ").accept : unexpected exit !", -9223372028264841216L);

            return false;
        }

        // Reached only after a reply with status 0 was written.
        setAuthenticated(true);

        return true;
    }

}
