package com.zalrelia.packet.sgip;

import com.zalrelia.packet.PacketFormatException;

import java.io.PrintWriter;

/**
 * Unbind has no body fields, so writeBody and readBody do nothing.
 */
public class SgipUnbind extends SgipPacket
{
	// command id 2
	public SgipUnbind(int sequence)
	{ super(2,sequence); }

	public SgipUnbind(SgipPacket packet)
	{ super(packet); }
	
	/**
	 * Write packet body.
	 * @exception PacketFormatException, if packet format error occurred.
	 */
	public void writeBody() throws PacketFormatException
	{
	}

	/**
	 * Read packet body.
	 * @exception PacketFormatException, if packet format error occurred.
	 */
	public void readBody() throws PacketFormatException
	{
	}
	
	public void dump(PrintWriter writer)
	{
		writer.println("SGIPUnbind.dump : no parameters !");
	}

}
