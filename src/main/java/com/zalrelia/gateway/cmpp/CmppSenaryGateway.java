/*
 * CmppGateway differing only in its gateway type code.
 */
package com.zalrelia.gateway.cmpp;

public class CmppSenaryGateway
    extends CmppGateway {

  public CmppSenaryGateway(String pGatewayName) {
    super(0x2020700, pGatewayName);
  }
}
