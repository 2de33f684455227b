/*
 * Deliver response built with a fixed command id and the caller's sequence number; dump prints
 * message_id, then the header fields.
 */
package com.zalrelia.packet.smpp;

import java.io.PrintWriter;

public class DeliverSmResponsePacket extends SmResponse
{
	public DeliverSmResponsePacket(int seqNum) {
		super( -2147483643, seqNum );
	}

	public DeliverSmResponsePacket(SmppResponsePacket origin) {
		super( origin );
	}

	public void dump(PrintWriter writer)
	{
		writer.println( "SMPPDeliverSMResponse.dump : show parameters !" );
		writer.println( "\tmessage_id = \"" + messageId + "\"" );
		dumpHeader( writer );
	}
}
