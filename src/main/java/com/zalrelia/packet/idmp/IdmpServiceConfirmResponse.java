package com.zalrelia.packet.idmp;

import com.zalrelia.HexUtil;

import java.io.PrintWriter;

/**
 * business access confirmation response
 *
 *
 *
 */
public class IdmpServiceConfirmResponse extends IdmpGeneralResponse
{
    /**
     * constructs a new packet instance
     *
     * @param request    a source packet
     */
    public IdmpServiceConfirmResponse(IdmpPacket request)
    {
        // Takes enterpriseId and timestamp from the request.
        super(request);
    }

    /**
     * Constructs a new packet instance
     *
     * @param sequenceId    sequence id
     */
    public IdmpServiceConfirmResponse(int sequenceId)
    {
        // Command id 0x80000005. The body is the shared result byte and 8-byte reserve.
        super(0x80000005, sequenceId);
    }

    /**
     * dump all parameters
     *
     * @param ps    a print stream
     *
     */
    public void dump(PrintWriter ps)
    {
        ps.println("IDMPServiceConfirmResponse.dump : show parameters !");
        // Uses ServiceResultCodes, not StatusCodes as IdmpBindResponse does.
        ps.println("\tresult = 0x" + HexUtil.toHex(result) + " (" + ServiceResultCodes.describeServiceResult(result) + ")");
        ps.println("\treserve = \"" + reserve + "\"");
    }
}
