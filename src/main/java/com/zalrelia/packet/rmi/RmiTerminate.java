/*
 * Terminate request, command id 2, with no body. Both body hooks are empty and dump reports no
 * parameters, so the packet holds only its RmiPacket header fields.
 */
package com.zalrelia.packet.rmi;

import com.zalrelia.packet.PacketFormatException;

import java.io.PrintWriter;

public class RmiTerminate extends RmiPacket {
    public RmiTerminate(int sequenceId) {
        super(2, sequenceId);
    }

    public RmiTerminate(RmiPacket proto) {
        super(proto);
    }

    public void beforeWrite() throws PacketFormatException {
    }

    public void afterRead() throws PacketFormatException {
    }

    public void dump(PrintWriter out) {
        out.println("RMITerminate.dump : no parameters !");
    }
}
