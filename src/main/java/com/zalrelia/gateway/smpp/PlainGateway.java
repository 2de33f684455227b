/*
 * Adds nothing to SmppGateway except passing its own fixed type code.
 */
package com.zalrelia.gateway.smpp;

public class PlainGateway extends SmppGateway {
    public PlainGateway(String name) {
        super(17039872, name);
    }
}
