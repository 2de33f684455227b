package com.zalrelia.packet.smpp;

import java.io.PrintWriter;

public class SubmitSmResponse extends SmResponse
{
	public SubmitSmResponse(int seqNum) {
		super( -2147483644, seqNum );
	}

	public SubmitSmResponse(int status, int seqNum) {
		super(status, seqNum);
	}

	public SubmitSmResponse(SmppResponsePacket origin) {
		super( origin );
	}

	public void dump(PrintWriter writer)
	{
		writer.println( "SMPPSubmitSMResponse.dump : show parameters !" );
		writer.println( "\tmessage_id = \"" + messageId + "\"" );
		dumpHeader( writer );
	}
}
