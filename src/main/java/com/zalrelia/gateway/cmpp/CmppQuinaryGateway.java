/*
 * CmppGateway registered under its own gateway type code only.
 */
package com.zalrelia.gateway.cmpp;

public class CmppQuinaryGateway
    extends CmppGateway {
  public CmppQuinaryGateway(String pGatewayName) {
    super(0x2020400, pGatewayName);
  }

}
