package com.zalrelia.packet.smpp;

import java.io.PrintWriter;

public class DeliverSmResponse extends SmResponse
{
	public DeliverSmResponse(int seqNum) {
		super( -2147483643, seqNum );
	}

	public DeliverSmResponse(SmppResponsePacket origin) {
		super( origin );
	}

	public void dump(PrintWriter writer)
	{
		writer.println( "SMPPDeliverSMResponse.dump : show parameters !" );
		writer.println( "\tmessage_id = \"" + messageId + "\"" );
		dumpHeader( writer );
	}
}
