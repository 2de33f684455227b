/*
 * Models the CMPP terminate response, which has no body. encode writes nothing and decode reads
 * nothing, so the packet is only its header with command id and sequence.
 */
package com.zalrelia.packet.cmpp;

import com.zalrelia.packet.PacketFormatException;

import java.io.PrintWriter;

/**
 * CMPP terminate response; it carries no body.
 *
 */
 
public class TerminateResponse extends CmppResponse
{
    public TerminateResponse(int seq)
    {
	// command id 0x80000002
	super(-2147483646, seq);
    }

    public TerminateResponse(CmppResponse rsp)
    {
	super(rsp);
    }
    

    public void encode() throws PacketFormatException
    {
    }

    public void decode() throws PacketFormatException
    {
    }

    public void dump(PrintWriter fp)
    {
	fp.println("CMPPTerminateResponse.dump : no parameters !");
    }
};
