package com.zalrelia.packet.sgip;

import com.zalrelia.HexUtil;
import com.zalrelia.packet.PacketFormatException;

import java.io.PrintWriter;

/**
 * Unbind reply. Its command id -2147483646 is 0x80000002, the id 2 with the top bit set. Its
 * writeBody and readBody are empty, so no body bytes are written or read.
 */
public class SgipUnbindResponse extends SGIPBasePacket
{
	// command id -2147483646
	public SgipUnbindResponse(int sequence)
	{ super(-2147483646,sequence); }

	public SgipUnbindResponse(SgipPacket packet)
	{ super(packet); }

	/**
	 * Write packet body.
	 * @exception PacketFormatException, if packet format error occurred.
	 */
	public void writeBody() throws PacketFormatException
	{
	}

	/**
	 * Read packet body.
	 * @exception PacketFormatException, if packet format error occurred.
	 */
	public void readBody() throws PacketFormatException
	{
	}

	public void dump(PrintWriter writer)
	{
		writer.println("SGIPUnbindResponse.dump : show parameters !");
		writer.println("\tresult = 0x"+HexUtil.toHex(result)+" ("+ResultCode.describe(result)+")");
		writer.println("\treserve = \""+reserve+"\"");
	}
}
