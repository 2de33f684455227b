/*
 * Cmpp3Gateway with a distinct gateway type code; all behaviour is inherited.
 */
package com.zalrelia.gateway.cmpp;

/**
 * <p>Description: CMPP 3.0 Gateway </p>
 */

public class Cmpp3VariantTwoGateway
    extends Cmpp3Gateway {
  public Cmpp3VariantTwoGateway(String pGatewayName) {
    super(0x2030800, pGatewayName);
  }
}
