/*
 * Active-test request with command id 3 and no body. Both body hooks do nothing, so the packet
 * carries no fields beyond those its RmiPacket base holds.
 */
package com.zalrelia.packet.rmi;

import com.zalrelia.packet.PacketFormatException;

import java.io.PrintWriter;

public class RmiActiveTest extends RmiPacket {
    public RmiActiveTest(int sequenceId) {
        super(3, sequenceId);
    }

    public RmiActiveTest(RmiPacket proto) {
        super(proto);
    }

    public void beforeWrite() throws PacketFormatException {
    }

    public void afterRead() throws PacketFormatException {
    }

    public void dump(PrintWriter out) {
        out.println("RMIActiveTest.dump : show parameters !");
    }
}
