package com.zalrelia.packet.sgip;

import com.zalrelia.packet.PacketFormatException;

import java.io.PrintWriter;

/**
 * SGIP user report : the state of a user (command id 0x11).
 */
public class SgipUserReportRequest extends SgipPacket
{
	// SP number : 21 bytes
	public String spNumber = null;
	
	// User number : 21 bytes
	public String userNumber = null;
	
	// User condition : 1 byte
	public byte userCondition = 0;
	
	// Reserve : 8 bytes
	public String reserve = null;
	
	// command id 0x11
	public SgipUserReportRequest(int sequence)
	{ super(0x11,sequence); }
	
	public SgipUserReportRequest(SgipPacket packet)
	{ super(packet); }
	
	/**
	 * Release packet class's all member variables
	 */
	public void finalize()
	{
		super.finalize();
		spNumber = null;
		userNumber = null;
		reserve = null;
	}
	
	/*
	 * Write packet sub body
	 * @exception PacketFormatException, if an error occurred
	 */
	public void writeBody() throws PacketFormatException
	{
		// Body layout: a 21-byte SP number, a 21-byte user number, a 1-byte condition and an
		// 8-byte reserve, 51 bytes in all. readBody must keep the same order.
		try
		{
			writeString(spNumber,21);
			writeString(userNumber,21);
			writeByte(userCondition);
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
		// Any exception from the reads is rethrown as PacketFormatException, carrying only its
		// message.
		try
		{
			spNumber = readFixedString(21);
			userNumber = readFixedString(21);
			userCondition = readByte();
			reserve = readFixedString(8);
		}
		catch(Exception e)
		{ throw new PacketFormatException(e.getMessage()); }
	}
	
	public void dump(PrintWriter writer)
	{
		writer.println("SGIPUserReport.dump : show parameters !");
		writer.println("\tsp_number = \""+spNumber+"\"");
		writer.println("\tuser_number = \""+userNumber+"\"");
		writer.println("\tuser_condition = "+userCondition+" ("+UserState.userStateName(userCondition)+")");
		writer.println("\treserve = \""+reserve+"\"");
	}
}
