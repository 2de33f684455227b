/*
 * Serial gateway that reads service-center peers from configuration, opens modem stream sessions
 * and exchanges messages as PDUs. buildResponse answers request PDUs of versions 0 to 2 with a
 * general response that carries the same sequence, after handing the request to handleRequest.
 * createRequestPacket writes the message's SMS content into a receipt PDU for delivery reports;
 * for other messages it tries a submit PDU and then a deliver PDU, and returns null when
 * offerPacket accepts neither.
 */
package com.zalrelia.gateway.serial;

import com.zalrelia.HexUtil;
import com.zalrelia.SimpleLogger;
import com.zalrelia.XmlTag;
import com.zalrelia.message.Message3;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.packet.pdu.DeliverPdu;
import com.zalrelia.packet.pdu.GeneralResponsePdu;
import com.zalrelia.packet.pdu.Pdu;
import com.zalrelia.packet.pdu.ReceiptPdu;
import com.zalrelia.packet.pdu.SubmitPdu;
import com.zalrelia.security.Account;
import com.zalrelia.security.ServiceCenter;
import com.zalrelia.session.BaseSession2;
import com.zalrelia.session.ServiceTypes;
import com.zalrelia.session.serial.ModemSerialStreamSession;

import java.io.File;

// PDUGateway is a serial gateway use pdu coding.
public class PDUGateway extends SerialGateway {

    public PDUGateway(String name) {
        super(285278464, name);
    }

    protected PDUGateway(int type, String name) {
        super(type, name);
    }

    @Override
    public Account readPeer(XmlTag tag) {
        ServiceCenter peer = new ServiceCenter();
        // The service-center address comes from the sca child value; the other fields map to tags
        // of the same name.
        peer.setAddress(tag.getValue("\\sca"));
        peer.setLabel(tag.getValue("\\.name"));
        peer.setAccount(tag.getValue("\\account"));
        peer.setPassword(tag.getValue("\\password"));
        peer.setPrefix(tag.getValue("\\prefix"));
        return peer;
    }

    @Override
    public BaseSession2 createSession(int id, int type) {
        // Only stream types get a modem session, stored in a directory named by the hex id under
        // the gateway directory; other types are left to SerialGateway.
        if (ServiceTypes.isStream(type)) {
            BaseSession2 session = new ModemSerialStreamSession(id, type, this);
            String name = HexUtil.toHex(id);
            session.setDirectory(new File(getDirectory(), name));
            return session;
        }
        return super.createSession(id, type);
    }

    public SimplePacket buildResponse(SimplePacket packet) {
        // A packet that is not a Pdu throws ClassCastException here; nothing in this method
        // catches it.
        SimplePacket pdu = (Pdu) packet;
        switch (pdu.version) {
            case 0:
            case 1:
            case 2:
                SimplePacket var = new GeneralResponsePdu(pdu.sequence);
                // The response is built whatever handleRequest returns; its result is not sent
                // back.
                handleRequest(pdu);
                var.setInfo(pdu.getInfo());
                return var;
            default:
                SimpleLogger.log("PDUGateway(" + getName2() + ").getResponse : " +
                        "invalid PDU request !", -9223372019674906624L);
                return null;
        }
    }

    protected SimplePacket createRequestPacket(Message3 msg) {
        if (msg.isDeliveryReport()) {
            ReceiptPdu var = new ReceiptPdu(0);
            if (offerPacket(var)) {
                // getTimeout returns the next value of sequence2, so each report gets a new
                // acknowledged id.
                msg.setAcknowledgedId(HexUtil.toHex(getTimeout()));
                msg.getSmsContent().writeTo(var);
                return var;
            }
        } else {
            SubmitPdu var = new SubmitPdu(0);
            if (offerPacket(var)) {
                msg.getSmsContent().writeTo(var);
                return var;
            }
            // A deliver PDU is offered only after offerPacket refused the submit PDU.
            DeliverPdu var2 = new DeliverPdu(0);
            if (offerPacket(var2)) {
                if (msg.isDeliveryReport()) {
                    msg.setAcknowledgedId(HexUtil.toHex(getTimeout()));
                } else {
                    // The correlation id likewise comes from the next value of sequence2.
                    msg.setCorrelationId(HexUtil.toHex(getTimeout()));
                }
                msg.getSmsContent().writeTo(var2);
                return var2;
            }
        }
        return null;
    }

}
