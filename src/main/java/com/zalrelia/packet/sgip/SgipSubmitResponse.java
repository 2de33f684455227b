/*
 * Builds the response to a submit request, either from the request packet or from a bare sequence
 * number, and prints its result code and reserve text.
 */
package com.zalrelia.packet.sgip;

import com.zalrelia.HexUtil;

import java.io.PrintWriter;

public class SgipSubmitResponse extends SGIPBasePacket {
	// Constructor
	public SgipSubmitResponse(SgipPacket reqPkt) {
		super(reqPkt);
	}

	public SgipSubmitResponse(int seqnum) {
		// submit_response command id
		super(0x80000003, seqnum);
	}

	// Public methods
	public void dump(PrintWriter pw) {
		pw.println("SGIPSubmitResponse.dump : show parameters !");

		// result and reserve are not declared here, so they come from the superclass;
		// ResultCode.describe adds readable text after the hex value.
		pw.println("\tresult = 0x" + HexUtil.toHex(result) + " ("
				+ ResultCode.describe(result) + ")");

		pw.println("\treserve = \"" + reserve + "\"");
	}
}
