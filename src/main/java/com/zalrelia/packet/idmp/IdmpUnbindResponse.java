package com.zalrelia.packet.idmp;

import com.zalrelia.packet.PacketFormatException;

import java.io.PrintWriter;

/**
 *	Idmp un-bind response.
 */
public class IdmpUnbindResponse extends IdmpPacket {

	/**
	 *	Construct an un-bind response.
	 *
	 *	@param		sequence		Sequence No.
	 */
    public IdmpUnbindResponse(int sequence)
    {
        // -2147483646 is 0x80000002, the unbind command id 2 with bit 31 set.
        super(-2147483646, sequence);
    }

	/**
	 *	Construct an unbind response from a response message.
	 *
	 *	@param		response		Response
	 */
    public IdmpUnbindResponse(IdmpPacket response)
    {
        // The response has no body fields, so encode and decode leave the stream untouched.
        super(response);
    }

	/**
	 *	Encode the unbind response
	 *	Nothing to do for the unbind response
	 *
	 *	@exception		PacketFormatException		Data format error
	 */
    public void encode() throws PacketFormatException
	{
		// Nothing to do for the unbind response
	}

	/**
	 *	Decode the unbind response
	 *	Nothing to do for the unbind response
	 *
	 *	@exception		PacketFormatException		Data format error
	 */
	public void decode() throws PacketFormatException
	{
		// Nothing to do for the unbind response
	}

	/**
	 *	Dump the unbind response to debugging
	 *
	 *	@param		out				Print stream
	 */
    public void dump(PrintWriter out)
    {
		// Prints only the heading, since there are no parameters to show.
		out.println("IDMPUnbindResponse.dump : show parameters !");
	}
}
