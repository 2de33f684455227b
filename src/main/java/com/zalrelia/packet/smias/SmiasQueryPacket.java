/*
 * Carries the SMIAS query request, command id 6, with an empty body. Both body hooks are no-ops,
 * and dump only reports that there are no parameters.
 */
package com.zalrelia.packet.smias;

import com.zalrelia.packet.PacketFormatException;

import java.io.PrintWriter;

public class SmiasQueryPacket extends SmiasPacket
{
	public SmiasQueryPacket(int seq)
	{
		super(ID, seq);
	}
	public SmiasQueryPacket(SmiasPacket pkt)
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
		out.println("SMIASQuery.dump : no parameters !");
	}

	public static final int ID = 0x00000006;

}
