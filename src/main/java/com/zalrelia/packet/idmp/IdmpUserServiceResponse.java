package com.zalrelia.packet.idmp;

import com.zalrelia.HexUtil;

import java.io.PrintWriter;

/**
 *	Idmp user service response.
 */
public class IdmpUserServiceResponse extends IdmpGeneralResponse {

	/**
	 *	Construct a user service response.
	 *
	 *	@param		response		Response
	 */
    public IdmpUserServiceResponse(IdmpPacket response)
    {
        super(response);
    }

    /**
     *	Construct a user service response.
     *
     *	@param		sequence		Sequence No.
     */
    public IdmpUserServiceResponse(int sequence)
    {
        // This is the response command id. result and reserve come from the general response.
        super(-2147483641, sequence);
    }

	/**
	 *	Dump the user service response message to debugging
	 *
	 *	@param		out				Print stream
	 */
    public void dump(PrintWriter out)
    {
		out.println("IDMPUserServiceResponse.dump : show parameters !");
		// The result shows in hex and as text from ServiceResultCodes. A null reserve prints as
		// null.
		out.println("	result = 0x" + HexUtil.toHex(result)
			+ " (" + ServiceResultCodes.describeServiceResult(result) + ")");
		out.println("	reserve = \"" + reserve + "\"");
	}
}
