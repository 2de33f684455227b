/*
 * Cmpp3Gateway created with its own gateway type code and no other changes.
 */
package com.zalrelia.gateway.cmpp;

/**
 * <p>Description: CMPP 3.0 Gateway</p>
 */

public class Cmpp3VariantOneGateway
    extends Cmpp3Gateway {
  public Cmpp3VariantOneGateway(String pGatewayName) {
    super(0x2030100, pGatewayName);
  }

}
