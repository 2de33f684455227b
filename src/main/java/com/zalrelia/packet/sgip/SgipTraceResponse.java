package com.zalrelia.packet.sgip;

import com.zalrelia.HexUtil;
import com.zalrelia.packet.PacketFormatException;

import java.io.PrintWriter;

/**
 * SGIP trace response : the nodes a traced message went through
 * (command id 0x80001000).
 */
public class SgipTraceResponse extends SgipPacket
{
	// Count : 1 byte, the number of nodes below
	public int count = 0;
	
	// Result : 1 byte each
	public byte[] results = null;
	
	// Node id : 6 bytes each
	public String[] nodeIds = null;
	
	// Receive time : 16 bytes each
	public String[] receiveTimes = null;
	
	// Send time : 16 bytes each
	public String[] sendTimes = null;
	
	// Reserve : 8 bytes each
	public String[] reserves = null;
	
	// command id -2147479552
	public SgipTraceResponse(int sequence)
	{ super(0x80001000,sequence); }
	
	public SgipTraceResponse(SgipPacket packet)
	{ super(packet); }
	
	/**
	 * Release packet class's all member variables
	 */
	public void finalize()
	{
		super.finalize();
		results = null;
		nodeIds = null;
		receiveTimes = null;
		sendTimes = null;
		reserves = null;
	}
	
	/*
	 * Write packet sub body
	 * @exception PacketFormatException, if an error occurred
	 */
	public void writeBody() throws PacketFormatException
	{
		// Body is 1 byte plus 47 per node (1 + 6 + 16 + 16 + 8); two nodes give 95 bytes.
		try
		{
			// count must be 0..255 and no larger than any of the five arrays. Only its low 8 bits
			// are sent, while the loop writes count entries.
			writeByte((byte)(count & 0xFF));
			for(int i = 0;i < count;i ++)
			{
				writeByte(results[i]);
				writeString(nodeIds[i],6);
				writeString(receiveTimes[i],16);
				writeString(sendTimes[i],16);
				writeString(reserves[i],8);
			}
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
			// Read unsigned, so 0xFF gives 255. All five arrays get exactly count entries, empty
			// rather than null when count is 0.
			count = readByte() & 0xFF;
			results = new byte[count];
			nodeIds = new String[count];
			receiveTimes = new String[count];
			sendTimes = new String[count];
			reserves = new String[count];
			for(int i = 0;i < count;i ++)
			{
				results[i] = readByte();
				nodeIds[i] = readFixedString(6);
				receiveTimes[i] = readFixedString(16);
				sendTimes[i] = readFixedString(16);
				reserves[i] = readFixedString(8);
			}
		}
		catch(Exception e)
		{ throw new PacketFormatException(e.getMessage()); }
	}
	
	public void dump(PrintWriter writer)
	{
		writer.println("SGIPTraceResponse.dump : show parameters !");
		writer.println("\tcount = "+count);
		// Bounded by results alone; the other arrays must be at least as long.
		for(int i = 0;results != null && i < results.length;i ++)
		{
			writer.println("\tresult["+i+"] = 0x"+HexUtil.toHex(results[i])+" ("+ResultCode.describe(results[i])+")");
			writer.println("\tnode_id["+i+"] = \""+nodeIds[i]+"\"");
			writer.println("\treceive_time["+i+"] = \""+receiveTimes[i]+"\"");
			writer.println("\tsend_time["+i+"] = \""+sendTimes[i]+"\"");
			writer.println("\treserve["+i+"] = \""+reserves[i]+"\"");
		}
	}
}
