package com.zalrelia.packet.sgip;

import com.zalrelia.HexUtil;
import com.zalrelia.packet.PacketFormatException;

import java.io.PrintWriter;

/**
 * SGIP report : the state of a submitted or delivered message (command id 5).
 */
public class SgipReport extends SgipPacket
{
	// Submit node id : 4 bytes (submit sequence number, part 1)
	public int submitNode = 0;
	
	// Submit time : 4 bytes (submit sequence number, part 2)
	public int submitTimestamp = 0;
	
	// Submit number : 4 bytes (submit sequence number, part 3)
	public int submitSequence = 0;
	
	// Report type : 1 byte
	public byte reportType = 0;
	
	// User number : 21 bytes
	public String userNumber = null;
	
	// State : 1 byte
	public byte state = 0;
	
	// Error code : 1 byte
	public byte errorCode = 0;
	
	// Reserve : 8 bytes
	public String reserve = null;
	
	// command id 5
	public SgipReport(int sequence)
	{ super(5,sequence); }
	
	public SgipReport(SgipPacket packet)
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
		// Body layout: three 4-byte ints naming the submit being reported, then report type, a
		// 21-byte user number, state, error code and an 8-byte reserve, 44 bytes in all.
		try
		{
			writeInt(submitNode);
			writeInt(submitTimestamp);
			writeInt(submitSequence);
			writeByte(reportType);
			writeString(userNumber,21);
			writeByte(state);
			writeByte(errorCode);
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
		// Reads in exactly the writeBody order. The three submit ints keep the node, time, number
		// order of the header sequence.
		try
		{
			submitNode = readInt();
			submitTimestamp = readInt();
			submitSequence = readInt();
			reportType = readByte();
			userNumber = readFixedString(21);
			state = readByte();
			errorCode = readByte();
			reserve = readFixedString(8);
		}
		catch(Exception e)
		{ throw new PacketFormatException(e.getMessage()); }
	}
	
	public void dump(PrintWriter writer)
	{
		writer.println("SGIPReport.dump : show parameters !");
		// Node id printed unsigned, as in the header dump.
		writer.println("\tsubmit_node_id = "+(submitNode & 0xFFFFFFFFL));
		writer.println("\tsubmit_time_stamp = "+submitTimestamp);
		writer.println("\tsubmit_sequence = "+submitSequence);
		writer.println("\treport_type = "+reportType+" ("+ReportType.describe(reportType)+")");
		writer.println("\tuser_number = \""+userNumber+"\"");
		writer.println("\tstate = "+state+" ("+DeliveryStatus.describe(state)+")");
		// errorCode is looked up in ResultCode, the same table used for response results.
		writer.println("\terror_code = 0x"+HexUtil.toHex(errorCode)+" ("+ResultCode.describe(errorCode)+")");
		writer.println("\treserve = \""+reserve+"\"");
	}
}
