/*
 * CmppGateway that gives stream service types a CmppSession, with a directory named by the hex
 * session id under the gateway directory. All other service types are created by
 * CmppGateway.createSession.
 */
package com.zalrelia.gateway.cmpp;

import com.zalrelia.HexUtil;
import com.zalrelia.session.BaseSession2;
import com.zalrelia.session.ServiceTypes;
import com.zalrelia.session.cmpp.CmppSession;

import java.io.File;

/**
 * <p>Description: CMPP Session Gateway</p>
 */

public class CmppSessionGateway
    extends CmppGateway {
  public CmppSessionGateway(String pGatewayName) {
    super(0x2020800, pGatewayName);
  }

  public BaseSession2 createSession(int pSessionId, int pServiceType) {
    String name;
    BaseSession2 session;

    if (ServiceTypes.isStream(pServiceType)) {
      session = new CmppSession(pSessionId, pServiceType, this);
      name = HexUtil.toHex(pSessionId);
      session.setDirectory(new File(getDirectory(), name));
      return session;

    }
    else {
      // Datagram types therefore still get a CmppDatagramSession.
      return super.createSession(pSessionId, pServiceType);
    }
  }

}
