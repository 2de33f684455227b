package com.zalrelia.packet.idmp;

import com.zalrelia.packet.PacketFormatException;

import java.io.PrintWriter;

/**
 * link status check response
 *
 *
 *
 */
public class ActiveTestResponse extends IdmpPacket
{
    /**
     * Constructs a new packet instance
     *
     * @param sequenceId    sequence id
     */
    public ActiveTestResponse(int sequenceId)
    {
        // 0x80000009 is the code commandName reports as "active_test_response".
        super(0x80000009, sequenceId);
    }

    /**
     * Constructs a new packet instance from a request
     * @param request   a request packet
     */
    public ActiveTestResponse(IdmpPacket request)
    {
        // Builds the reply from the request that is being answered.
        super(request);
    }

    /**
     * encode all parameters
     *
     */
    public void encode() throws PacketFormatException
    {
    }

    /**
     * decode all parameters
     *
     */
    public void decode() throws PacketFormatException
    {
    }

    /**
     * dump all parameters
     *
     * @param ps    a print stream
     *
     */
    public void dump(PrintWriter ps)
    {
        ps.println("IDMPActiveTestResponse.dump : no parameters !");
    }
}
