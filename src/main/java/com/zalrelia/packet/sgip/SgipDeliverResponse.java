/*
 * Deliver response packet: body layout, reading and writing all come from the base class, one
 * result byte then eight reserve bytes; only the dump heading differs.
 */
package com.zalrelia.packet.sgip;

import com.zalrelia.HexUtil;

import java.io.PrintWriter;

public class SgipDeliverResponse extends SGIPBasePacket
{
	public SgipDeliverResponse(SgipPacket packet)
	{ super(packet); }
	
	// command id -2147483644
	public SgipDeliverResponse(int sequence)
	{ super(-2147483644,sequence); }

	public void dump(PrintWriter writer)
	{
		writer.println("SGIPDeliverResponse.dump : show parameters !");
		writer.println("\tresult = 0x"+HexUtil.toHex(result)+" ("+ResultCode.describe(result)+")");
		writer.println("\treserve = \""+reserve+"\"");
	}
}
