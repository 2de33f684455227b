package com.zalrelia.packet.sgip;

import com.zalrelia.HexUtil;

import java.io.PrintWriter;

public class SGIPUserReportPacket extends SGIPBasePacket {
	// Constructor
	public SGIPUserReportPacket(SGIPRequestPacket reqPkt) {
		super(reqPkt);
	}

	public SGIPUserReportPacket(int seqnum) {
		// submit_response command id
		super(0x80000003, seqnum);
	}

	// Public methods
	public void dump(PrintWriter pw) {
		pw.println("SGIPSubmitResponse.dump : show parameters !");

		pw.println("\tresult = 0x" + HexUtil.toHex(result) + " ("
				+ ResultCode.describe(result) + ")");

		pw.println("\treserve = \"" + reserve + "\"");
	}
}
