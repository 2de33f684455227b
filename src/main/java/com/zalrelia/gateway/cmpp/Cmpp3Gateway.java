/*
 * Gives CmppGateway CMPP 3 packet and session classes. createSession chooses a session class by
 * service type. createRequestPacket turns an outgoing message into a Cmpp3Deliver or Cmpp3Submit
 * that offerPacket accepts. buildResponse answers an incoming request according to its version,
 * taking the version 4 message id from lastSequence, which CmppGateway.toMessage sets.
 */
package com.zalrelia.gateway.cmpp;

import com.zalrelia.HexUtil;
import com.zalrelia.SimpleLogger;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.packet.cmpp.Cmpp3Submit;
import com.zalrelia.packet.cmpp.Cmpp3DeliverResponse;
import com.zalrelia.packet.cmpp.Cmpp3Deliver;
import com.zalrelia.packet.cmpp.Cmpp3SubmitResponse;
import com.zalrelia.packet.cmpp.ActiveTestResponse;
import com.zalrelia.packet.cmpp.CmppCancelResponse;
import com.zalrelia.packet.cmpp.CmppDeliver;
import com.zalrelia.packet.cmpp.CmppQueryResponse;
import com.zalrelia.packet.cmpp.CmppResponse;
import com.zalrelia.packet.cmpp.CmppStatusPacket;
import com.zalrelia.packet.cmpp.TerminateResponse;
import com.zalrelia.message.Message3;
import com.zalrelia.session.BaseSession2;
import com.zalrelia.session.ServiceTypes;
import com.zalrelia.session.cmpp.CmppDefaultDatagramSession;
import com.zalrelia.session.cmpp.CmppStreamSession;

import java.io.File;

/**
 * <p>Description: CMPP 3.0 Gateway</p>
 */

public class Cmpp3Gateway
    extends CmppGateway {

  public Cmpp3Gateway(String pGatewayName) {
    super(0x2030000, pGatewayName);
  }

  protected Cmpp3Gateway(int pGatewayType, String pGatewayName) {
    super(pGatewayType, pGatewayName);
  }

  public int getMaxRetries() {
    return 0x2000300;
  }

  /**
   * Datagram service types get a CmppDefaultDatagramSession and stream types a CmppStreamSession.
   * Each gets a directory under the gateway directory named by the hex session id; any other type
   * goes to CmppGateway.
   */
  public BaseSession2 createSession(int pSessionId, int pServiceType) {
    String name;
    BaseSession2 session;

    if (ServiceTypes.isDatagram(pServiceType)) {
      session = new CmppDefaultDatagramSession(pSessionId, pServiceType, this);
      name = HexUtil.toHex(pSessionId);
      session.setDirectory(new File(getDirectory(), name));
      return session;

    }
    else if (ServiceTypes.isStream(pServiceType)) {
      session = new CmppStreamSession(pSessionId, pServiceType, this);
      name = HexUtil.toHex(pSessionId);
      session.setDirectory(new File(getDirectory(), name));
      return session;

    }
    else {
      return super.createSession(pSessionId, pServiceType);
    }

  }

  /**
   * Returns null when offerPacket accepts none of the packets tried. Status reports become a
   * Cmpp3Deliver with registeredDelivery 1. Other messages try a Cmpp3Submit first and fall back
   * to a Cmpp3Deliver only when the submit is refused.
   */
  protected SimplePacket createRequestPacket(Message3 pMessage) {
    CmppDeliver report;
    Cmpp3Submit submit;
    Cmpp3Deliver deliver;

    if (pMessage.isStatusReport()) {
      report = new Cmpp3Deliver(0);
      report.registeredDelivery = 1;
      if (offerPacket(report)) {
        // Each branch takes a fresh sequence number for the message id before copying the SMS
        // content into the packet.
        pMessage.setAcknowledgedId(HexUtil.toHex(nextSequence()));
        pMessage.getSmsContent().getPacket(report);
        return report;
      }
    }
    else {
      submit = new Cmpp3Submit(0);
      if (offerPacket(submit)) {
        pMessage.getSmsContent().getPacket(submit);
        return submit;
      }
      deliver = new Cmpp3Deliver(0);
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

  /**
   * Each response carries the request's sequence number and, before it is returned, a copy of the
   * request's info.
   */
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
      response = new Cmpp3SubmitResponse(request.sequence);
      // On success the submit response reports result 0 and the id held in lastSequence; on
      // failure both fields are -1.
      if (handleRequest(request)) {
        ( (Cmpp3SubmitResponse) response).result = 0;
        ( (Cmpp3SubmitResponse) response).msgId =lastSequence;
      } else {
        ( (Cmpp3SubmitResponse) response).result = -1 ;
        ( (Cmpp3SubmitResponse) response).msgId = -1 ;
      }
      break;
    case 5:
      response = new Cmpp3DeliverResponse(request.sequence);
      // A nonzero error code already on the request is echoed as the result and handleRequest is
      // not called; the request's msgId is copied either way.
      if (request.errorCode == 0) {
        ( (Cmpp3DeliverResponse) response).result = handleRequest(request) ? 0 : -1;
      }
      else {
        ( (Cmpp3DeliverResponse) response).result = request.errorCode;
      }
      ( (Cmpp3DeliverResponse) response).msgId = ( (Cmpp3Deliver) request).msgId;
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
    // Versions outside 1, 2 and 4 to 8 are logged and get no response; unlike CmppGateway there is
    // no version 9 case here.
    default:
      SimpleLogger.log("CMPP3Gateway(" + getGatewayName() +
                       ").getResponse : " + "invalid CMPP request !",
                       -9223372019674906624L);
      return null;
    }
    response.setInfo(pRequest.getInfo());
    return response;
  }

}
