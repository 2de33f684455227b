/*
 * Report response packet with the base class's result-byte-plus-eight-byte-reserve body; dump
 * decodes the result through ResultCode, so bytes above 0x7F print as reserved.
 */
package com.zalrelia.packet.sgip;

import com.zalrelia.HexUtil;

import java.io.PrintWriter;

public class SgipReportResponse extends SGIPBasePacket
{
	public SgipReportResponse(SgipPacket packet)
	{ super(packet); }
	
	// command id -2147483643
	public SgipReportResponse(int sequence)
	{ super(-2147483643,sequence); }

	public void dump(PrintWriter writer)
	{
		writer.println("SGIPReportResponse.dump : show parameters !");
		writer.println("\tresult = 0x"+HexUtil.toHex(result)+" ("+ResultCode.describe(result)+")");
		writer.println("\treserve = \""+reserve+"\"");
	}
}
