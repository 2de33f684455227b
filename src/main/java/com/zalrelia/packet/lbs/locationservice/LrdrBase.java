/*
 * Abstract LsMessage base that LsSvcInit uses as the type of its request body.
 */
package com.zalrelia.packet.lbs.locationservice;

public abstract class LrdrBase extends LsMessage {
    public LrdrBase() {
        super();
    }
}
