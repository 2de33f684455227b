/*
 * Bodiless response that differs from the other empty packets only by the value given to
 * CmppResponse and the text that dump prints.
 */
package com.zalrelia.packet.cmpp;

import com.zalrelia.packet.PacketException;
import java.io.PrintWriter;

public class NackResponse extends CmppResponse {

    public NackResponse(int sequence_id) {
        // 0x80000000 sets only the top bit, so as a Java int it is negative, equal to
        // Integer.MIN_VALUE.
        super(0x80000000, sequence_id);
    }

    public NackResponse(CmppResponse itree) {
        super(itree);
    }

    @Override
    public void writeBody() throws PacketException {}

    @Override
    public void readBody() throws PacketException {}

    @Override
    public void dump(PrintWriter out) {
        out.println("CMPPNackResponse.dump : no parameters !");
    }
}
