/*
 * CmppGateway with a distinct gateway type code, otherwise inherited.
 */
package com.zalrelia.gateway.cmpp;

public class CmppSecondaryGateway
    extends CmppGateway {
  public CmppSecondaryGateway(String pGatewayName) {
    super(0x2020300, pGatewayName);
  }

}
