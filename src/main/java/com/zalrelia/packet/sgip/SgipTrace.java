package com.zalrelia.packet.sgip;

import com.zalrelia.packet.PacketFormatException;

import java.io.PrintWriter;

/**
 * SGIP trace : the path of a submitted message (command id 0x1000).
 */
public class SgipTrace extends SgipPacket
{
	// Submit node id : 4 bytes (submit sequence number, part 1)
	public int submitNode = 0;
	
	// Submit time : 4 bytes (submit sequence number, part 2)
	public int submitTimestamp = 0;
	
	// Submit number : 4 bytes (submit sequence number, part 3)
	public int submitSequence = 0;
	
	// User number : 21 bytes
	public String userNumber = null;
	
	// Reserve : 8 bytes
	public String reserve = null;
	
	// command id 0x1000
	public SgipTrace(int sequence)
	{ super(0x1000,sequence); }
	
	public SgipTrace(SgipPacket packet)
	{ super(packet); }
	
	/**
	 * Release packet class's all member variables
	 */
	public void finalize()
	{
		super.finalize();
		userNumber = null;
		reserve = null;
	}
	
	/*
	 * Write packet sub body
	 * @exception PacketFormatException, if an error occurred
	 */
	public void writeBody() throws PacketFormatException
	{
		// Body layout: three 4-byte ints naming the traced submit, a 21-byte user number and an
		// 8-byte reserve, 41 bytes in all.
		try
		{
			writeInt(submitNode);
			writeInt(submitTimestamp);
			writeInt(submitSequence);
			writeString(userNumber,21);
			writeString(reserve,8);
		}
		catch(Exception e)
		{ throw new PacketFormatException(e.getMessage()); }
	}
	
	/*
	 * Read packet sub body
	 * @exception PacketFormatException, if an error occurred
	 */
	public void readBody() throws PacketFormatException
	{
		try
		{
			// Same order and widths as writeBody. Any exception is rethrown as
			// PacketFormatException with only its message.
			submitNode = readInt();
			submitTimestamp = readInt();
			submitSequence = readInt();
			userNumber = readFixedString(21);
			reserve = readFixedString(8);
		}
		catch(Exception e)
		{ throw new PacketFormatException(e.getMessage()); }
	}
	
	public void dump(PrintWriter writer)
	{
		writer.println("SGIPTrace.dump : show parameters !");
		// Node id printed unsigned: -1 shows as 4294967295.
		writer.println("\tsubmit_node_id = "+(submitNode & 0xFFFFFFFFL));
		writer.println("\tsubmit_time_stamp = "+submitTimestamp);
		writer.println("\tsubmit_sequence = "+submitSequence);
		writer.println("\tuser_number = \""+userNumber+"\"");
		writer.println("\treserve = \""+reserve+"\"");
	}
}
