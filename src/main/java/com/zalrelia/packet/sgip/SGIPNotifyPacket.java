package com.zalrelia.packet.sgip;

import com.zalrelia.HexUtil;

import java.io.PrintWriter;

public class SGIPNotifyPacket extends SGIPBasePacket
{
	public SGIPNotifyPacket(SGIPRequestPacket packet)
	{ super(packet); }
	
	// command id -2147483643
	public SGIPNotifyPacket(int sequence)
	{ super(-2147483643,sequence); }

	public void dump(PrintWriter writer)
	{
		writer.println("SGIPReportResponse.dump : show parameters !");
		writer.println("\tresult = 0x"+HexUtil.toHex(result)+" ("+ResultCode.describe(result)+")");
		writer.println("\treserve = \""+reserve+"\"");
	}
}
