package com.zalrelia.packet.idmp;

import com.zalrelia.HexUtil;

import java.io.PrintWriter;

/**
 *	Idmp cancel service response.
 */
public class IdmpCancelServiceResponse extends IdmpGeneralResponse {

	/**
	 *	Construct a cancel service response from a response message.
	 *
	 *	@param		response		Response
	 */
    public IdmpCancelServiceResponse(IdmpPacket response)
    {
        super(response);
    }

    /**
     *	Construct a cancel service response.
     *
     *	@param		sequence		Sequence No.
     */
    public IdmpCancelServiceResponse(int sequence)
    {
        // This is the response form of the command id. result and reserve are inherited from the
        // general response and are read by dump below.
        super(-2147483644, sequence);
    }

	/**
	 *	Dump the cancel service response to debugging
	 *
	 *	@param		out				Print stream
	 */
    public void dump(PrintWriter out)
    {
		out.println("IDMPCancelServiceResponse.dump : show parameters !");
		// result is printed in hex, followed by its text from ServiceResultCodes.
		out.println("	result = 0x" + HexUtil.toHex(result)
			+ " (" + ServiceResultCodes.describeServiceResult(result) + ")");
		out.println("	reserve = \"" + reserve + "\"");
	}
}
