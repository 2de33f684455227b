package com.zalrelia.packet.cngp;

import com.zalrelia.packet.PacketFormatException;

import java.io.PrintWriter;

/**
 * Represents the CNGPActiveTest packet (Command ID=0x00000004).
 */
public class CngpActiveTest extends CngpPacket {

    /** 
     * Constructs a CNGPActiveTest packet.
     *
     * @param sequenceId integer sequence ID
     */
    public CngpActiveTest(int sequenceId) {
        // The active test has no body, so the encoded packet is the header alone.
        super(0x00000004, sequenceId);
    }
    
    /**
     * Takes over the header fields and shares the option list of that packet.
     */
    public CngpActiveTest(CngpPacket that) {
        super(that);
    }
    
    /** no body */
    public void encodeBody() throws PacketFormatException {
    }
    
    /** no body */
    public void decodeBody() throws PacketFormatException {
    }
    
    public void dumpParams(PrintWriter out) {
        out.println("CNGPActiveTest.dump : no parameters !");
    }
}
