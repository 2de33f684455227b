/*
 * Packet with no body fields: only the header data given to CmppResponse matters, so body read and
 * write are no-ops and dump prints a fixed note.
 */
package com.zalrelia.packet.cmpp;

import com.zalrelia.packet.PacketException;
import java.io.PrintWriter;

public class CmppTerminate extends CmppResponse {

    public CmppTerminate(int sequence_id) {
        super(2, sequence_id);
    }

    public CmppTerminate(CmppResponse itree) {
        super(itree);
    }

    @Override
    public void writeBody() throws PacketException {}

    @Override
    public void readBody() throws PacketException {}

    @Override
    public void dump(PrintWriter out) {
        out.println("CMPPTerminate.dump : no parameters !");
    }
}
