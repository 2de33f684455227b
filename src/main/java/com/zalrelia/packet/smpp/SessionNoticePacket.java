/*
 * Packet with a fixed command id and no body of its own: read and write do nothing, and dump
 * prints only the header fields after a fixed label.
 */
package com.zalrelia.packet.smpp;

import com.zalrelia.packet.PacketFormatException;

import java.io.PrintWriter;

public class SessionNoticePacket extends SmppResponsePacket
{
	public SessionNoticePacket(int seqNum) {
		super( 21, seqNum );
	}

	public SessionNoticePacket(SmppResponsePacket origin) {
		super( origin );
	}

	public void write() throws PacketFormatException {}
	public void read() throws PacketFormatException {}

	public void dump(PrintWriter writer)
	{
		writer.println( "SMPPEnquireLink.dump : no parameters !" );
		dumpHeader( writer );
	}
}
