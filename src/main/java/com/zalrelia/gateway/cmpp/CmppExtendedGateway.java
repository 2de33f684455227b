/*
 * CmppGateway with its own gateway type code; the protected constructor lets subclasses such as
 * CmppReportGateway supply another.
 */
package com.zalrelia.gateway.cmpp;

/**
 * <p>Description: Extended CMPP Gateway</p>
 */

public class CmppExtendedGateway
    extends CmppGateway {

  public CmppExtendedGateway(String pGatewayName) {
    super(0x2020200, pGatewayName);
  }

  protected CmppExtendedGateway(int pGatewayType, String pGatewayName) {
    super(pGatewayType, pGatewayName);
  }
}
