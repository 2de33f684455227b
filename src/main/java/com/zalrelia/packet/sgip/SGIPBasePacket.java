package com.zalrelia.packet.sgip;

import com.zalrelia.HexUtil;
import com.zalrelia.packet.PacketFormatException;

import java.io.PrintWriter;

/**
 * The body is a 1-byte result followed by an 8-byte reserve field, 9 bytes in all.
 */
public class SGIPBasePacket extends SgipPacket
{
	// Result code : 1 byte
	public byte result = 0;
	
	// Reserve : 8 bytes
	public String reserve = null;
	
	public SGIPBasePacket(SgipPacket packet)
	{ super(packet); }
	
	public SGIPBasePacket(int command, int sequence)
	{ super(command,sequence); }
	
	/**
	 * Release packet class's all member variables
	 */
	public void finalize()
	{
		super.finalize();
		reserve = null;
	}
	
	/*
	 * Write packet sub body
	 * @exception PacketFormatException, if an error occurred
	 */
	public void writeBody() throws PacketFormatException
	{
		// Any failure is rethrown as PacketFormatException, keeping only the original message.
		try
		{
			// readBody must take the fields in this same order: result first, then reserve.
			writeByte(result);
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
			result = readByte();
			reserve = readFixedString(8);
		}
		catch(Exception e)
		{ throw new PacketFormatException(e.getMessage()); }
	}
	
	public void dump(PrintWriter writer)
	{
		writer.println("SGIPGeneralResponse.dump : show parameters !");
		// result is a byte, so values above 0x7F widen to negative ints and show as reserved.
		writer.println("\tresult = 0x"+HexUtil.toHex(result)+" ("+ResultCode.describe(result)+")");
		writer.println("\treserve = \""+reserve+"\"");
	}
}
