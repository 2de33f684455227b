/*
 * Creates IDMP sessions, turns outgoing messages into IDMP request packets, and answers incoming
 * IDMP requests with matching response packets. For datagram and stream session types it builds
 * IDMP sessions, each with its own working directory; other types go to the parent gateway.
 * createRequestPacket picks the request class from the message type string and fills it from the
 * message content. buildResponse selects the response class from the request's version field. It
 * echoes the request's sequence, enterprise id, timestamp and info back in the response.
 */
package com.zalrelia.gateway.idmp;

import com.zalrelia.HexUtil;
import com.zalrelia.SimpleLogger;
import com.zalrelia.XmlTag;
import com.zalrelia.Clock;
import com.zalrelia.gateway.packet.PacketGateway;
import com.zalrelia.message.Message3;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.packet.idmp.IdmpGeneralResponse;
import com.zalrelia.packet.idmp.IdmpService;
import com.zalrelia.packet.idmp.IdmpCancelService;
import com.zalrelia.packet.idmp.IdmpBindResponse;
import com.zalrelia.packet.idmp.IdmpCancelServiceResponse;
import com.zalrelia.packet.idmp.IdmpPacket;
import com.zalrelia.packet.idmp.IdmpServiceConfirm;
import com.zalrelia.packet.idmp.IdmpServiceConfirmResponse;
import com.zalrelia.packet.idmp.IdmpServiceResponse;
import com.zalrelia.packet.idmp.IdmpUnbindResponse;
import com.zalrelia.packet.idmp.IdmpUserCancel;
import com.zalrelia.packet.idmp.IdmpUserCancelResponse;
import com.zalrelia.packet.idmp.IdmpUserServiceResponse;
import com.zalrelia.packet.idmp.IdmpUserService;
import com.zalrelia.packet.idmp.ActiveTestResponse;
import com.zalrelia.security.Account;
import com.zalrelia.security.ExtendedAuthenticate;
import com.zalrelia.session.BaseSession2;
import com.zalrelia.session.ServiceTypes;
import com.zalrelia.session.idmp.IdmpDatagramSession;
import com.zalrelia.session.idmp.IdmpStreamSession;

import java.io.File;

public class IdmpGateway extends PacketGateway
{
    /**
     * Passes a fixed object type code to the parent gateway.
     */
    public IdmpGateway(String name)
    {
        super(302055424, name);
    }

    /**
     * Lets a subclass register under its own object type code; IdmpGatewayVariant uses this.
     */
    protected IdmpGateway(int objectType, String name)
    {
        super(objectType, name);
    }

    /**
     * getMaxRetries
     *
     * @return int
     */
    public int getMaxRetries() {
        // Returns a fixed constant; no configuration or state is consulted.
        return 50397184;
    }

    /**
     * Each setter takes the value found at the matching path of account_tag, so the peer's
     * enterprise code, service code, label, account, password and prefix all come from that one
     * tag.
     */
    public Account readPeer(XmlTag account_tag)
    {
        ExtendedAuthenticate acc = new ExtendedAuthenticate();
        acc.setEnterpriseCode(account_tag.getValue("\\enterprise_code"));
        acc.setServiceCode(account_tag.getValue("\\service_code"));
        acc.setLabel(account_tag.getValue("\\.name"));
        acc.setAccount(account_tag.getValue("\\account"));
        acc.setPassword(account_tag.getValue("\\password"));
        acc.setPrefix(account_tag.getValue("\\prefix"));
        return acc;
    }

    /**
     * createSession
     *
     * @param session_id int
     * @param session_type int
     * @return BaseSession2
     */
    public BaseSession2 createSession(int session_id, int session_type)
    {
        BaseSession2 s = null;
        // Datagram is checked before stream, so a type that both tests accept gets a datagram
        // session.
        if (ServiceTypes.isDatagram(session_type)) {
            s = new IdmpDatagramSession(session_id, session_type, this);
            // The session directory is a subdirectory of the gateway's directory, named by the hex
            // form of the session id, so each session id gets its own directory.
            String name = HexUtil.toHex(session_id);
            s.setDirectory(new File(getDirectory(),name));
        }
        else if (ServiceTypes.isStream(session_type)) {
            s = new IdmpStreamSession(session_id, session_type, this);
            String name = HexUtil.toHex(session_id);
            s.setDirectory(new File(getDirectory(),name));
        }
        else
            s = super.createSession(session_id, session_type);
        return s;
    }

    /**
     * createRequestPacket
     *
     * @param message Message3
     * @return SimplePacket
     */
    public SimplePacket createRequestPacket(Message3 message)
    {
        // Delivery reports produce no IDMP request, so callers must handle a null result.
        if (message.isDeliveryReport())
            return null;
        SimplePacket request = null;
        // Build Request
        Clock clock = new Clock();
        // The message type string selects exactly one of five request classes; each branch follows
        // the same steps.
        if (message.isMessageType("IDMPService")) {
           IdmpService p = new IdmpService(0);
           // If offerPacket refuses the packet, the content is not copied and request stays null,
           // so null is returned for this message.
           if (offerPacket(p)) {
               message.getSmsContent().getPacket(p);
               // The timestamp is set after the content is copied into the packet, so the clock
               // value is what the packet carries even if that copy filled the field.
               p.timestamp = clock.toCompact();
               request = p;
           }
        }
        else if (message.isMessageType("IDMPCancelService")) {
           IdmpCancelService p = new IdmpCancelService(0);
           if (offerPacket(p)) {
               message.getSmsContent().getPacket(p);
               p.timestamp = clock.toCompact();
               request = p;
           }
        }
        else if (message.isMessageType("IDMPServiceConfirm")) {
           IdmpServiceConfirm p = new IdmpServiceConfirm(0);
           if (offerPacket(p)) {
               message.getSmsContent().getPacket(p);
               p.timestamp = clock.toCompact();
               request = p;
           }
        }
        else if (message.isMessageType("IDMPUserService")) {
           IdmpUserService p = new IdmpUserService(0);
           if (offerPacket(p)) {
               message.getSmsContent().getPacket(p);
               p.timestamp = clock.toCompact();
               request = p;
           }
        }
        else if (message.isMessageType("IDMPUserCancel")) {
           IdmpUserCancel p = new IdmpUserCancel(0);
           if (offerPacket(p)) {
               message.getSmsContent().getPacket(p);
               p.timestamp = clock.toCompact();
               request = p;
           }
        }
        else {
            // Any other message type is logged and yields null.
            SimpleLogger.log(new StringBuffer("IDMPGateway(").append(getName2()).append(").getRequest : ").
                             append("type(").append(message.getMessageType()).
                             append(") is not supported !").toString(), -9223372019674906624L);
        }
        return request;
    }

    /**
     * buildResponse
     *
     * @param rp SimplePacket
     * @return SimplePacket
     */
    public SimplePacket buildResponse(SimplePacket rp)
    {
        SimplePacket response = null;
        // The cast assumes every packet handed in is an IdmpPacket; any other packet type throws
        // ClassCastException here.
        IdmpPacket request = (IdmpPacket)rp;
        // The version field selects the response class; each response is built with the request's
        // sequence so the peer can match it.
        switch (request.version) {
            case 1 :
                response = new IdmpBindResponse(request.sequence);
                break;
            case 2 :
                response = new IdmpUnbindResponse(request.sequence);
                break;
            // Cases 4, 5, 7, 8 and 3 run handleRequest and report its outcome in result: 0 when it
            // returns true, -1 when it returns false. Cases 1, 2 and 9 are answered without
            // calling it.
            case 4 :
                response = new IdmpCancelServiceResponse(request.sequence);
                ((IdmpGeneralResponse)response).result = handleRequest(request) ? (byte)0 : (byte)-1;
                break;
            case 5 :
                response = new IdmpServiceConfirmResponse(request.sequence);
                ((IdmpGeneralResponse)response).result = handleRequest(request) ? (byte)0 : (byte)-1;
                break;
            case 7 :
                response = new IdmpUserServiceResponse(request.sequence);
                ((IdmpGeneralResponse)response).result = handleRequest(request) ? (byte)0 : (byte)-1;
                break;
            case 8 :
                response = new IdmpUserCancelResponse(request.sequence);
                ((IdmpGeneralResponse)response).result = handleRequest(request) ? (byte)0 : (byte)-1;
                break;
            case 3 :
                response = new IdmpServiceResponse(request.sequence);
                ((IdmpGeneralResponse)response).result = handleRequest(request) ? (byte)0 : (byte)-1;
                break;
            case 9 :
                response = new ActiveTestResponse(request.sequence);
                break;
            // Any other version, 6 included, is logged and answered with null, so no response is
            // sent.
            default :
                SimpleLogger.log(new StringBuffer("IDMPResponse(").append(getName2()).append(").getResponse : ").
                                 append("invalid request !").toString(), -9223372019674906624L);
                return null;
        }
        ((IdmpPacket)response).enterpriseId = request.enterpriseId;
        ((IdmpPacket)response).timestamp = request.timestamp;
        // The info is copied along with the enterpriseId and timestamp set just above, so the
        // response carries the request's values rather than fresh ones.
        response.setInfo(request.getInfo());
        return response;
    }
}
