package com.zalrelia.packet.cmpp;

import java.io.PrintWriter;

/**
 * CMPP packet whose body is a value and a text.
 */
public class CmppBodyPacket extends CmppResponse {

    public int value = 0;
    public String text = null;

    /**
     * Constructs a packet of no command of its own: its command id is set by the caller.
     */
    public CmppBodyPacket(int sequenceId) {
        // Command id 0 is in no case of CmppCommands, so nameOf gives "reserved" until the caller
        // sets an id.
        super(0, sequenceId);
    }

    public CmppBodyPacket(CmppResponse packet) {
        super(packet);
    }

    public void finalize() {
        super.finalize();
        text = null;
    }

    public void dump(PrintWriter out) {
        out.println("CMPPBodyPacket.dump : show parameters !");
        out.println("\tvalue = " + value);
        out.println("\ttext = \"" + text + "\"");
    }
}
