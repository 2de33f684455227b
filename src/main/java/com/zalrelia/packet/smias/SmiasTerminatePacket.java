/*
 * Packet with no body fields: nothing is encoded or decoded, and dump only reports that there are
 * no parameters.
 */
package com.zalrelia.packet.smias;

import com.zalrelia.packet.PacketFormatException;

import java.io.PrintWriter;

public class SmiasTerminatePacket extends SmiasPacket
{
	public SmiasTerminatePacket(int seq)
	{
		super(ID, seq);
	}
	public SmiasTerminatePacket(SmiasPacket pkt)
	{
		super(pkt);
	}

	public void beforeWrite() throws PacketFormatException
	{
	}

	public void afterRead() throws PacketFormatException
	{
	}

	public void dump(PrintWriter out)
	{
		out.println("SMIASTerminate.dump : no parameters !");
	}

	/**
	 * Bit 31 is clear here, unlike the IDs built with the shift in the response classes.
	 */
	public static final int ID = 0x00000002;

}
