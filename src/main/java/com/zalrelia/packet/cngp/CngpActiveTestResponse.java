/*
 * Models the reply to an active-test request: command ID 0x80000004 with an empty body. Encoding
 * and decoding do nothing, so only the header built by CngpPacket from this ID and the sequence ID
 * goes on the wire.
 */
package com.zalrelia.packet.cngp;

import com.zalrelia.packet.PacketFormatException;

import java.io.PrintWriter;

/** Represents the CNGPActiveTestResponse packet (Command ID=0x80000004). */
public class CngpActiveTestResponse extends CngpPacket {

    public CngpActiveTestResponse(int sequenceId) {
        super(0x80000004, sequenceId);
    }
    public CngpActiveTestResponse(CngpPacket that) {
        super(that);
    }
    public void encodeBody() throws PacketFormatException {
    }
    public void decodeBody() throws PacketFormatException {
    }
    public void dumpParams(PrintWriter out) {
        out.println("CNGPActiveTestResponse.dump : no parameters !");
    }
}
