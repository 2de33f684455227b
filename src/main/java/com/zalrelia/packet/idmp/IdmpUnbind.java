package com.zalrelia.packet.idmp;

import com.zalrelia.packet.PacketFormatException;

import java.io.PrintWriter;

/**
 *	Idmp unbind message.
 */

public class IdmpUnbind extends IdmpPacket {

	/**
	 *	Construct an unbind message.
	 *
	 *	@param		sequence		Sequence No.
	 */
    public IdmpUnbind(int sequence)
    {
        // Command id 2. IdmpUnbindResponse uses -2147483646, which is 0x80000002: this same id
        // with bit 31 set.
        super(2, sequence);
    }

	/**
	 *	Construct an unbind message from a response message.
	 *
	 *	@param		response		Response
	 */
    public IdmpUnbind(IdmpPacket response)
    {
        // The message has no body fields, so nothing more is taken from the wrapped packet.
        super(response);
    }

	/**
	 *	Encode the unbind message
	 *	Nothing to do for the unbind message
	 *
	 *	@exception		PacketFormatException		Data format error
	 */
    public void encode() throws PacketFormatException
	{
		// Nothing to do for the unbind message
	}

	/**
	 *	Decode the unbind message
	 *	Nothing to do for the unbind message
	 *
	 *	@exception		PacketFormatException		Data format error
	 */
	public void decode() throws PacketFormatException
	{
		// Nothing to do for the unbind message
	}

	/**
	 *	Dump the unbind message to debugging
	 *
	 *	@param		out				Print stream
	 */
    public void dump(PrintWriter out)
    {
		// There are no fields, so only this line is printed.
		out.println("IDMPUnbind.dump : no parameters !");
	}
}
