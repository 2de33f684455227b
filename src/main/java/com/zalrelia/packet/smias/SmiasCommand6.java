package com.zalrelia.packet.smias;

import com.zalrelia.packet.PacketFormatException;

import java.io.PrintWriter;

public class SmiasCommand6 extends SmiasPacket
{
	public SmiasCommand6(int seq)
	{
		super(ID, seq);
	}
	public SmiasCommand6(SmiasPacket pkt)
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
