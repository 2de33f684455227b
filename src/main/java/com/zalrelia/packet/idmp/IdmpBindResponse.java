package com.zalrelia.packet.idmp;

import com.zalrelia.HexUtil;

import java.io.PrintWriter;

/**
 * bind response packet
 *
 *
 *
 */
public class IdmpBindResponse extends IdmpGeneralResponse
{
    /**
     * constructs a new packet instance
     *
     * @param request    a source packet
     */
    public IdmpBindResponse(IdmpPacket request)
    {
        super(request);
    }

    /**
     * Constructs a new packet instance
     *
     * @param sequenceId    sequence id
     */
    public IdmpBindResponse(int sequenceId)
    {
        // Command id 0x80000001. The body is the result byte and the 8-byte reserve inherited from
        // IdmpGeneralResponse.
        super(0x80000001, sequenceId);
    }

    /**
     * dump all parameters
     *
     * @param ps    a print stream
     *
     */
    public void dump(PrintWriter ps)
    {
        ps.println("IDMPBindResponse.dump : show parameters !");
        // Bind results are described with StatusCodes, while the service responses use
        // ServiceResultCodes.
        ps.println("\tresult = 0x" + HexUtil.toHex(result) + " (" + StatusCodes.describeResult(result) + ")");
        ps.println("\treserve = \"" + reserve + "\"");
    }
}
