/*
 * Response packet with no body fields, so both hooks are no-ops. Its ID is built as -1 shifted
 * left 31 places, leaving only bit 31, with 6 added into the low bits.
 */
package com.zalrelia.packet.smias;

import com.zalrelia.packet.PacketFormatException;

import java.io.PrintWriter;

public class SmiasQueryResponsePacket extends SmiasPacket
{
	public SmiasQueryResponsePacket(int seq)
	{
		super(ID, seq);
	}
	public SmiasQueryResponsePacket(SmiasPacket pkt)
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
		out.println("SMIASQueryResponse.dump : no parameters !");
	}

	// 0x80000006
	public static final int ID = (0xffffffff << 31) + 6;

}
