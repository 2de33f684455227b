package com.zalrelia.packet.cmpp;

import com.zalrelia.packet.PacketFormatException;

import java.io.PrintWriter;

/**
 * A response without body fields. Encode and decode read and write nothing, so only base class
 * state matters.
 */
public class CmppCancelResponse extends CmppResponse {

    /**
     * Constructs a response
     */
    public CmppCancelResponse(int sequenceId)
    {
        super(-2147483641, sequenceId);
    }

    public CmppCancelResponse(CmppResponse resp)
    {
        super(resp);
    }

    /**
     * Encode the packet.
     *
     * Do nothing!
     */
    public void encode() throws PacketFormatException
    {
    }

    /**
     * Decode the packet.
     *
     * Do nothing!
     */
    public void decode() throws PacketFormatException
    {
    }

    /**
     * Dump the response.
     */
    public void dump(PrintWriter out)
    {
        out.println("CMPPCancelResponse.dump : no parameters !");
    }
}
