/*
 * Packet with an empty body: only the header values passed to CmppResponse carry information, so
 * the body read and write do nothing.
 */
package com.zalrelia.packet.cmpp;

import com.zalrelia.packet.PacketException;
import java.io.PrintWriter;

public class CmppActiveTest extends CmppResponse {

    public CmppActiveTest(int sequence_id) {
        // The fixed value 8 goes to CmppResponse along with the caller's sequence id.
        super(8, sequence_id);
    }

    public CmppActiveTest(CmppResponse response) {
        super(response);
    }

    @Override
    public void writeBody() throws PacketException {}

    @Override
    public void readBody() throws PacketException {}

    @Override
    public void dump(PrintWriter writer) {
        writer.println("CMPPActiveTest.dump : no parameters !");
    }
}
