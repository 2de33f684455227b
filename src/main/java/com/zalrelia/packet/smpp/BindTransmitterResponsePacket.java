/*
 * Bind response preset with a fixed command id; dump prints system_id, then the header.
 */
package com.zalrelia.packet.smpp;

import java.io.PrintWriter;

public class BindTransmitterResponsePacket extends BindResponsePacket
{
	public BindTransmitterResponsePacket(int seqNum) {
		// The command id is fixed; only the sequence number comes from the caller.
		super( -2147483646, seqNum );
	}

	public BindTransmitterResponsePacket(SmppResponsePacket origin) {
		super( origin );
	}

	public void dump(PrintWriter writer) {
		writer.println( "SMPPBindTransmitterResponse.dump : show parameters !" );
		writer.println( "\tsystem_id = \"" + systemId + "\"" );
		dumpHeader( writer );
	}
}
