package com.zalrelia.packet.smpp;

import java.io.PrintWriter;

public class ReplaceSmResponse extends HeaderOnlyPdu
{
	public ReplaceSmResponse(int seqNum) {
		super( -2147483641, seqNum );
	}

	public ReplaceSmResponse(SmppResponsePacket origin) {
		super( origin );
	}

	public void dump(PrintWriter writer)
	{
		writer.println( "SMPPReplaceSMResponse.dump : no parameters !" );
		dumpHeader( writer );
	}
}
