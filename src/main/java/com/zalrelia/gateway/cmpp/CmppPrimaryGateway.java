/*
 * CmppGateway under a distinct gateway type code, otherwise unchanged.
 */
package com.zalrelia.gateway.cmpp;

public class CmppPrimaryGateway
    extends CmppGateway
{

  public CmppPrimaryGateway(String pGatewayName) {
    super(0x2020500, pGatewayName);
  }

}
