/*
 * Reply to a terminate, command id -2147483646, with no body. beforeWrite and afterRead do
 * nothing, so the packet holds only the header fields it inherits from RmiPacket.
 */
package com.zalrelia.packet.rmi;

import com.zalrelia.packet.PacketFormatException;

import java.io.PrintWriter;

public class RmiTerminateResponse extends RmiPacket {
    public RmiTerminateResponse(int sequenceId) {
        super(-2147483646, sequenceId);
    }

    public RmiTerminateResponse(RmiPacket proto) {
        super(proto);
    }

    public void beforeWrite() throws PacketFormatException {
    }

    public void afterRead() throws PacketFormatException {
    }

    public void dump(PrintWriter out) {
        out.println("RMITerminateResponse.dump : no parameters !");
    }
}
