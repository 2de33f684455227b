package com.zalrelia.packet.smias;

import com.zalrelia.packet.PacketFormatException;

import java.io.PrintWriter;

public class SmiasCommand2 extends SmiasPacket
{
	public SmiasCommand2(int seq)
	{
		super(ID, seq);
	}
	public SmiasCommand2(SmiasPacket pkt)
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

	public static final int ID = 0x00000002;

}
