/*
 * Builds the response to a userrpt request, from the request packet or from a sequence number with
 * id 0x80000011, and prints its result code in hex with its description, followed by its reserve
 * text.
 */
package com.zalrelia.packet.sgip;

import com.zalrelia.HexUtil;

import java.io.PrintWriter;

public class SgipUserReportResponse extends SGIPBasePacket {
	// Constructors
	public SgipUserReportResponse(int seqnum) {
		// userrpt_response command id
		super(0x80000011, seqnum);
	}

	public SgipUserReportResponse(SgipPacket reqPkt) {
		super(reqPkt);
	}

	// Public methods
	public void dump(PrintWriter pw) {
		pw.println("SGIPUserReportResponse.dump : show parameters !");

		pw.println("\tresult = 0x" + HexUtil.toHex(result) + " ("
				+ ResultCode.describe(result) + ")");

		// The quotes around reserve make leading or trailing spaces in it visible in the dump.
		pw.println("\treserve = \"" + reserve + "\"");
	}
}
