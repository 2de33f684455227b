/*
 * Bind response packet: it sends and parses only the base class body, one result byte then an
 * eight-character reserve field, and dumps it under its own heading.
 */
package com.zalrelia.packet.sgip;

import com.zalrelia.HexUtil;

import java.io.PrintWriter;

public class SgipBindResponse extends SGIPBasePacket
{
	public SgipBindResponse(SgipPacket packet)
	{ super(packet); }
	
	// command id -2147483647
	public SgipBindResponse(int sequence)
	{ super(-2147483647,sequence); }

	public void dump(PrintWriter writer)
	{
		writer.println("SGIPBindResponse.dump : show parameters !");
		writer.println("\tresult = 0x"+HexUtil.toHex(result)+" ("+ResultCode.describe(result)+")");
		writer.println("\treserve = \""+reserve+"\"");
	}
}
