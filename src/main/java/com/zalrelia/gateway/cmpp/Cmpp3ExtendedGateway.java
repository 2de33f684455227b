/*
 * Cmpp3Gateway under its own gateway type code, with a protected constructor letting subclasses
 * pass a different code.
 */
package com.zalrelia.gateway.cmpp;

/**
 * <p>Description: CMPP Extended Gateway</p>
 */

public class Cmpp3ExtendedGateway
    extends Cmpp3Gateway {
  public Cmpp3ExtendedGateway(String pGatewayName) {
    super(0x2030200, pGatewayName);
  }

  protected Cmpp3ExtendedGateway(int pGatewayType, String pGatewayName) {
    super(pGatewayType, pGatewayName);
  }

}
