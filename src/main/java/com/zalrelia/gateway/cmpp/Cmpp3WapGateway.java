/*
 * Cmpp3Gateway with its own gateway type code and inherited behaviour.
 */
package com.zalrelia.gateway.cmpp;

public class Cmpp3WapGateway
    extends Cmpp3Gateway {
  public Cmpp3WapGateway(String pGatewayName) {
    super(0x2030900, pGatewayName);
  }

}
