package com.zalrelia.packet.idmp;

import com.zalrelia.HexUtil;

import java.io.PrintWriter;

/**
 * business access response
 *
 *
 *
 */
public class IdmpServiceResponse extends IdmpGeneralResponse
{
    /**
     * constructs a new packet instance
     *
     * @param request    a source packet
     */
    public IdmpServiceResponse(IdmpPacket request)
    {
        super(request);
    }

    /**
     * Constructs a new packet instance
     *
     * @param sequenceId    sequence id
     */
    public IdmpServiceResponse(int sequenceId)
    {
        // Command id 0x80000003. The body layout comes unchanged from IdmpGeneralResponse.
        super(0x80000003, sequenceId);
    }

    /**
     * dump all parameters
     *
     * @param ps    a print stream
     *
     */
    public void dump(PrintWriter ps)
    {
        ps.println("IDMPServiceResponse.dump : show parameters !");
        // The result text comes from ServiceResultCodes, as for the other service responses.
        ps.println("\tresult = 0x" + HexUtil.toHex(result) + " (" + ServiceResultCodes.describeServiceResult(result) + ")");
        ps.println("\treserve = \"" + reserve + "\"");
    }
}
