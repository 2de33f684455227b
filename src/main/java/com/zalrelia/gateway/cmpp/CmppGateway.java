/*
 * Base CMPP gateway on top of PacketGateway: it creates CMPP sessions, turns outgoing messages
 * into submit or deliver packets, and answers incoming requests by version number. Message ids
 * come from nextSequence, which draws on the SequenceId set up in the constructor. toMessage gives
 * each converted version 4 packet a new id and keeps it in lastSequence. buildResponse puts
 * whatever lastSequence holds at that moment into the submit response. readPeer builds a peer
 * account from an XML tag.
 */
package com.zalrelia.gateway.cmpp;

import com.zalrelia.HexUtil;
import com.zalrelia.SequenceId;
import com.zalrelia.SimpleLogger;
import com.zalrelia.XmlTag;
import com.zalrelia.gateway.packet.PacketGateway;
import com.zalrelia.message.Message3;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.packet.cmpp.ActiveTestResponse;
import com.zalrelia.packet.cmpp.CmppCancelResponse;
import com.zalrelia.packet.cmpp.CmppDeliver;
import com.zalrelia.packet.cmpp.CmppDeliverResponse;
import com.zalrelia.packet.cmpp.CmppQueryResponse;
import com.zalrelia.packet.cmpp.CmppResponse;
import com.zalrelia.packet.cmpp.CmppSearchFee;
import com.zalrelia.packet.cmpp.CmppSearchFeeResp;
import com.zalrelia.packet.cmpp.CmppStatusPacket;
import com.zalrelia.packet.cmpp.CmppSubmit;
import com.zalrelia.packet.cmpp.CmppSubmitResponse;
import com.zalrelia.packet.cmpp.TerminateResponse;
import com.zalrelia.security.Account;
import com.zalrelia.security.BasicAuthenticate;
import com.zalrelia.session.BaseSession2;
import com.zalrelia.session.ServiceTypes;
import com.zalrelia.session.cmpp.CmppDatagramSession;
import com.zalrelia.session.cmpp.CmppSession2;

import java.io.File;

/**
 * <p>Description: CMPP Gateway</p>
 */

public class CmppGateway
    extends PacketGateway {
  /**
   * Id last assigned by toMessage to a version 4 packet; each such call overwrites it, so it holds
   * only the latest one.
   */
  protected long lastSequence;

  public CmppGateway(String pGatewayName) {
    super(0x2020000, pGatewayName);
    // sequence2 is declared in PacketGateway; here it becomes a SequenceId keyed by the gateway
    // name, which nextSequence casts back.
    sequence2 = new SequenceId(pGatewayName);
  }

  protected CmppGateway(int pGatewayType, String pGatewayName) {
    super(pGatewayType, pGatewayName);
    sequence2 = new SequenceId(pGatewayName);
  }

  public int getMaxRetries() {
    return 0x2000000;
  }

  public long nextSequence() {
    return ( (SequenceId) sequence2).nextId();
  }

  /**
   * Copies enterprise code, service code, name, account, password and prefix from values under the
   * tag into a new BasicAuthenticate.
   */
  public Account readPeer(XmlTag pAccountTag) {
    BasicAuthenticate ga;

    ga = new BasicAuthenticate();
    ga.setEnterpriseCode(pAccountTag.getValue("\\enterprise_code"));
    ga.setServiceCode(pAccountTag.getValue("\\service_code"));
    ga.setName(pAccountTag.getValue("\\.name"));
    ga.setAccount(pAccountTag.getValue("\\account"));
    ga.setPassword(pAccountTag.getValue("\\password"));
    ga.setPrefix(pAccountTag.getValue("\\prefix"));
    return ga;
  }

  /**
   * Datagram types get a CmppDatagramSession and stream types a CmppSession2, each with a
   * directory named by the hex session id under the gateway directory; other types go to
   * PacketGateway.
   */
  public BaseSession2 createSession(int pSessionId, int pServiceType) {
    String name;
    BaseSession2 session;

    if (ServiceTypes.isDatagram(pServiceType)) {
      session = new CmppDatagramSession(pSessionId, pServiceType, this);
      name = HexUtil.toHex(pSessionId);
      session.setDirectory(new File(getDirectory(), name));
      return session;

    }
    else if (ServiceTypes.isStream(pServiceType)) {
      session = new CmppSession2(pSessionId, pServiceType, this);
      name = HexUtil.toHex(pSessionId);
      session.setDirectory(new File(getDirectory(), name));
      return session;

    }
    else {
      return super.createSession(pSessionId, pServiceType);
    }
  }

  /**
   * Returns null when offerPacket refuses every packet tried. Status reports become a deliver with
   * registeredDelivery 1; other messages become a submit, or a deliver when the submit is refused.
   */
  protected SimplePacket createRequestPacket(Message3 pMessage) {
    CmppSubmit submit;
    CmppDeliver deliver;

    if (pMessage.isStatusReport()) {
      deliver = new CmppDeliver(0);
      deliver.registeredDelivery = 1;
      if (offerPacket(deliver)) {
        pMessage.setAcknowledgedId(HexUtil.toHex(nextSequence()));
        pMessage.getSmsContent().getPacket(deliver);
        return deliver;
      }

    }
    else {
      submit = new CmppSubmit(0);
      if (offerPacket(submit)) {
        pMessage.getSmsContent().getPacket(submit);
        return submit;
      }

      deliver = new CmppDeliver(0);
      if (offerPacket(deliver)) {
        if (pMessage.isStatusReport()) {
          pMessage.setReportMessageId(HexUtil.toHex(nextSequence()));
        }
        else {
          pMessage.setDeliverMessageId(HexUtil.toHex(nextSequence()));
        }
        pMessage.getSmsContent().getPacket(deliver);
        return deliver;
      }
    }
    return null;
  }

  public SimplePacket buildResponse(SimplePacket pRequest) {
    SimplePacket request;
    SimplePacket response;

    request = (CmppResponse) pRequest;
    switch (request.version) {

    case 1:
      response = new CmppStatusPacket(request.sequence);
      break;
    case 2:
      response = new TerminateResponse(request.sequence);
      break;
    case 4:
      response = new CmppSubmitResponse(request.sequence);
      // The outcome of handleRequest decides between result 0 with lastSequence as msgId, and -1
      // in both fields.
      if (handleRequest(request)) {
        ( (CmppSubmitResponse) response).result = 0;
        ( (CmppSubmitResponse) response).msgId = lastSequence;
      }
      else {
        ( (CmppSubmitResponse) response).result = -1;
        ( (CmppSubmitResponse) response).msgId = -1;
      }
      break;
    case 5:
      response = new CmppDeliverResponse(request.sequence);
      // A request that already carries an error code is answered with that code and not handled.
      if (request.errorCode == 0) {
        ( (CmppDeliverResponse) response).result = handleRequest(request) ? 0 : -1;
      }
      else {
        ( (CmppDeliverResponse) response).result = request.errorCode;
      }
      ( (CmppDeliverResponse) response).msgId = ( (CmppDeliver) request).msgId;
      break;
    case 6:
      response = new CmppQueryResponse(request.sequence);
      break;
    case 7:
      response = new CmppCancelResponse(request.sequence);
      break;
    case 8:
      response = new ActiveTestResponse(request.sequence);
      break;

    // Search-fee requests are handled and answered with result 0 or -1 as a byte, echoing the
    // request's user number, message id and service id.
    case 9:
      response = new CmppSearchFeeResp(request.sequence);
      ( (CmppSearchFeeResp) response).result = handleRequest(request) ?
          (byte) 0 :
          (byte) -1;
      ( (CmppSearchFeeResp) response).userNumber = ( (CmppSearchFee) request).userNumber;
      ( (CmppSearchFeeResp) response).msgId = ( (CmppSearchFee) request).msgId;
      ( (CmppSearchFeeResp) response).serviceId = ( (CmppSearchFee) request).serviceId;
      break;

    default:
      SimpleLogger.log("CMPPGateway(" + getGatewayName() +
                       ").getResponse : " + "invalid CMPP request !",
                       -9223372019674906624L);
      return null;
    }
    // Every built response carries the request's info; an unknown version has already returned
    // null before this point.
    response.setInfo(pRequest.getInfo());
    return response;
  }

  /**
   * Adds a submit message id only for version 4 packets that the parent could convert. Example: if
   * nextSequence returns 26, lastSequence becomes 26 and the message id becomes its hex form.
   */
  protected Message3 toMessage(SimplePacket pPacket) {
    Message3 message;

    message = super.toMessage(pPacket);
    if (message != null) {
      if (pPacket.version == 4) {
        lastSequence = nextSequence();
        message.setSubmitMessageId(HexUtil.toHex(lastSequence));
      }
    }
    return message;
  }

}
