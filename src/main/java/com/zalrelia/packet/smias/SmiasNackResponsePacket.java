/*
 * Response packet with no body fields, so its encode and decode hooks are empty. Its ID is -1
 * shifted left 31 places, which keeps only bit 31 and equals Integer.MIN_VALUE.
 */
package com.zalrelia.packet.smias;

import com.zalrelia.packet.PacketFormatException;

import java.io.PrintWriter;

public class SmiasNackResponsePacket extends SmiasPacket
{
	public SmiasNackResponsePacket(int seq)
	{
		super(ID, seq);
	}
	public SmiasNackResponsePacket(SmiasPacket pkt)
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
		out.println("SMIASNackResponse.dump : no parameters !");
	}

	// 0x80000000
	public static final int ID = (0xffffffff << 31);

}
