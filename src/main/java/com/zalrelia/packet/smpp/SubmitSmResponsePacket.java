/*
 * Submit response built with a fixed command id by default; dump prints message_id, then the
 * header fields.
 */
package com.zalrelia.packet.smpp;

import java.io.PrintWriter;

public class SubmitSmResponsePacket extends SmResponse
{
	/**
	 * Only the sequence number varies; the command id is fixed.
	 */
	public SubmitSmResponsePacket(int seqNum) {
		super( -2147483644, seqNum );
	}

	public SubmitSmResponsePacket(int status, int seqNum) {
		super(status, seqNum);
	}

	public SubmitSmResponsePacket(SmppResponsePacket origin) {
		super( origin );
	}

	public void dump(PrintWriter writer)
	{
		writer.println( "SMPPSubmitSMResponse.dump : show parameters !" );
		writer.println( "\tmessage_id = \"" + messageId + "\"" );
		dumpHeader( writer );
	}
}
