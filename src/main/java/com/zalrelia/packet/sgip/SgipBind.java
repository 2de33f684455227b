package com.zalrelia.packet.sgip;

import com.zalrelia.packet.PacketFormatException;

import java.io.PrintWriter;

/**
 * SGIP bind : the login of a connection (command id 1).
 */
public class SgipBind extends SgipPacket
{
	// Login type : 1 byte
	public byte loginType = 0;
	
	// Login name : 16 bytes
	public String loginName = null;
	
	// Login password : 16 bytes
	public String loginPassword = null;
	
	// Reserve : 8 bytes
	public String reserve = null;
	
	// command id 1
	public SgipBind(int sequence)
	{ super(1,sequence); }
	
	public SgipBind(SgipPacket packet)
	{ super(packet); }
	
	/**
	 * Release packet class's all member variables
	 */
	public void finalize()
	{
		super.finalize();
		loginName = null;
		loginPassword = null;
		reserve = null;
	}
	
	/*
	 * Write packet sub body
	 * @exception PacketFormatException, if an error occurred
	 */
	public void writeBody() throws PacketFormatException
	{
		// Body layout: a 1-byte login type, then 16-, 16- and 8-byte fixed strings, 41 bytes in
		// all. readBody must use the same order and widths.
		try
		{
			writeByte(loginType);
			writeString(loginName,16);
			writeString(loginPassword,16);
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
			loginType = readByte();
			loginName = readFixedString(16);
			loginPassword = readFixedString(16);
			reserve = readFixedString(8);
		}
		catch(Exception e)
		{ throw new PacketFormatException(e.getMessage()); }
	}
	
	public void dump(PrintWriter writer)
	{
		writer.println("SGIPBind.dump : show parameters !");
		writer.println("\tlogin_type = "+loginType+" ("+RouteType.routeTypeName(loginType)+")");
		writer.println("\tlogin_name = \""+loginName+"\"");
		writer.println("\tlogin_password = \""+loginPassword+"\"");
		writer.println("\treserve = \""+reserve+"\"");
	}
}
