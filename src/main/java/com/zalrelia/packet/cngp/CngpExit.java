/*
 * Models the exit request (0x00000006), which has no body. encodeBody and decodeBody are empty, so
 * only the CngpPacket header with this command ID and the sequence ID is exchanged.
 */
package com.zalrelia.packet.cngp;

import com.zalrelia.packet.PacketFormatException;

import java.io.PrintWriter;

/** Represents the CNGPExit packet (Command ID=0x00000006). */
public class CngpExit extends CngpPacket {
    
    public CngpExit(int sequenceId) {
        super(0x00000006, sequenceId);
    }
    public CngpExit(CngpPacket that) {
        super(that);
    }
    
    public void encodeBody() throws PacketFormatException {
    }
    public void decodeBody() throws PacketFormatException {
    }
    public void dumpParams(PrintWriter out) {
        out.println("CNGPExit.dump : no parameters !");
    }
}
