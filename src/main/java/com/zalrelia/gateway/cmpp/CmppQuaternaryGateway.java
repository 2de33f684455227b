/*
 * CmppGateway with its own gateway type code and inherited behaviour.
 */
package com.zalrelia.gateway.cmpp;

public class CmppQuaternaryGateway
    extends CmppGateway
{

  public CmppQuaternaryGateway(String pGatewayName) {
    super(0x2020100, pGatewayName);
  }

}
