/*
 * Replace response with no body beyond the header; built with a fixed command id, and dump prints
 * only the header.
 */
package com.zalrelia.packet.smpp;

import java.io.PrintWriter;

public class ReplaceSmResponsePacket extends HeaderOnlyPdu
{
	public ReplaceSmResponsePacket(int seqNum) {
		super( -2147483641, seqNum );
	}

	public ReplaceSmResponsePacket(SmppResponsePacket origin) {
		super( origin );
	}

	public void dump(PrintWriter writer)
	{
		writer.println( "SMPPReplaceSMResponse.dump : no parameters !" );
		dumpHeader( writer );
	}
}
