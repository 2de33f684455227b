/*
 * Abstract layer between ResultBody and LrdrepReply that adds nothing of its own.
 */
package com.zalrelia.packet.lbs.locationservice;

public abstract class ResultBodyBase extends ResultBody {
    public ResultBodyBase() {
        super();
    }
}
