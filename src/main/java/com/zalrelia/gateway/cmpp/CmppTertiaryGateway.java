/*
 * CmppGateway created with its own gateway type code only.
 */
package com.zalrelia.gateway.cmpp;

public class CmppTertiaryGateway
    extends CmppGateway {
  public CmppTertiaryGateway(String pGatewayName) {
    super(0x2020900, pGatewayName);
  }

}
