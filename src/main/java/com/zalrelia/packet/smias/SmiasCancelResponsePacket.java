/*
 * Response packet with no body fields, so the encode and decode hooks do nothing. Its ID comes
 * from -1 shifted left 31 places, which leaves only bit 31 set, then plus 7.
 */
package com.zalrelia.packet.smias;

import com.zalrelia.packet.PacketFormatException;

import java.io.PrintWriter;

public class SmiasCancelResponsePacket extends SmiasPacket
{
	public SmiasCancelResponsePacket(int seq)
	{
		super(ID, seq);
	}
	public SmiasCancelResponsePacket(SmiasPacket pkt)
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
		out.println("SMIASCancelResponse.dump : no parameters !");
	}

	// 0x80000007
	public static final int ID = (0xffffffff << 31) + 7;

}
