/*
 * Carries the SMIAS active test request, command id 8, which has no body. beforeWrite and
 * afterRead do nothing, so encoding and decoding add nothing to what the SmiasPacket superclass
 * handles.
 */
package com.zalrelia.packet.smias;

import com.zalrelia.packet.PacketFormatException;

import java.io.PrintWriter;

public class SmiasActiveTestPacket extends SmiasPacket
{
	public SmiasActiveTestPacket(int seq)
	{
		super(ID, seq);
	}
	public SmiasActiveTestPacket(SmiasPacket pkt)
	{
		// Rebuilds an already received generic packet as this type.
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
		out.println("SMIASActiveTest.dump : no parameters !");
	}

	public static final int ID = 0x00000008;

}
