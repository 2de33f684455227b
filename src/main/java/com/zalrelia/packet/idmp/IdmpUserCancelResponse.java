package com.zalrelia.packet.idmp;

import com.zalrelia.HexUtil;

import java.io.PrintWriter;

/**
 * user cancel response
 *
 */
public class IdmpUserCancelResponse extends IdmpGeneralResponse
{
    /**
     * constructs a new packet instance
     *
     * @param request    a source packet
     */
    public IdmpUserCancelResponse(IdmpPacket request)
    {
        super(request);
    }

    /**
     * Constructs a new packet instance
     *
     * @param sequenceId    sequence id
     */
    public IdmpUserCancelResponse(int sequenceId)
    {
        // Command id 0x80000008. The body is the result byte and 8-byte reserve, inherited
        // unchanged.
        super(0x80000008, sequenceId);
    }

    /**
     * dump all parameters
     *
     * @param ps    a print stream
     *
     */
    public void dump(PrintWriter ps)
    {
        ps.println("IDMPUserCancelResponse.dump : show parameters !");
        // The result text comes from ServiceResultCodes, not StatusCodes.
        ps.println("\tresult = 0x" + HexUtil.toHex(result) + " (" + ServiceResultCodes.describeServiceResult(result) + ")");
        ps.println("\treserve = \"" + reserve + "\"");
    }
}
