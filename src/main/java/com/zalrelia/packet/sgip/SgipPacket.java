package com.zalrelia.packet.sgip;

import com.zalrelia.HexUtil;
import com.zalrelia.packet.PacketFormatException;
import com.zalrelia.packet.SimplePacket;

import java.io.PrintWriter;

/**
 * SGIP packet : the header (message length, command id, and the sequence
 * number of node id, time and number) and the body of a command.
 * The command id is kept in version, the number in sequence. The codecs
 * wrap a command into a bare SgipPacket, which writes and reads the
 * header; a command writes and reads its body with writeBody and readBody.
 */
public class SgipPacket extends SimplePacket
{
	// Node id : 4 bytes (sequence number, part 1)
	public int nodeId = 0;
	
	// Time : 4 bytes, MMDDhhmmss (sequence number, part 2)
	public int timestamp = 0;
	
	public SgipPacket(int command, int sequence)
	{ super(0x03000000,command,sequence); }
	
	public SgipPacket(SimplePacket packet)
	{ super(0x03000000,packet); }
	
	/**
	 * Also copies the SGIP node id and time, so a command built from a bare header keeps all three
	 * parts of its sequence number.
	 */
	public SgipPacket(SgipPacket packet)
	{
		super(packet);
		nodeId = packet.nodeId;
		timestamp = packet.timestamp;
	}
	
	/*
	 * Write the header (a bare packet) or the body (a command)
	 * @exception PacketFormatException, if an error occurred
	 */
	public void beforeWrite() throws PacketFormatException
	{
		// Only a bare SgipPacket writes the header; any subclass writes just its body. A command
		// therefore reaches the wire wrapped in a bare packet.
		if(getClass() != SgipPacket.class)
		{
			writeBody();
			return;
		}
		// Each insert goes in ahead of the previous one, so the reverse calls yield version,
		// nodeId, timestamp, sequence on the wire, the order afterRead reads.
		try
		{
			// inserted at the cursor : the last one comes first
			insertIntAtCursor(sequence);
			insertIntAtCursor(timestamp);
			insertIntAtCursor(nodeId);
			insertIntAtCursor(version);
		}
		catch(Exception e)
		{ throw new PacketFormatException(e.getMessage()); }
	}
	
	/*
	 * Read the header (a bare packet) or the body (a command)
	 * @exception PacketFormatException, if an error occurred
	 */
	public void afterRead() throws PacketFormatException
	{
		if(getClass() != SgipPacket.class)
		{
			readBody();
			return;
		}
		try
		{
			version = readInt();
			nodeId = readInt();
			timestamp = readInt();
			sequence = readInt();
		}
		catch(Exception e)
		{ throw new PacketFormatException(e.getMessage()); }
	}
	
	/*
	 * Write packet body, a command overrides it
	 * @exception PacketFormatException, if an error occurred
	 */
	public void writeBody() throws PacketFormatException
	{
	}
	
	/*
	 * Read packet body, a command overrides it
	 * @exception PacketFormatException, if an error occurred
	 */
	public void readBody() throws PacketFormatException
	{
	}
	
	public void dump(PrintWriter writer)
	{
		writer.println("SGIPPacket.dump : show parameters !");
		writer.println("\tcommand_id = 0x"+HexUtil.toHex(version)+" ("+SgipTypes.commandName(version)+")");
		// Masked to a long to print the id unsigned: -1 shows as 4294967295.
		writer.println("\tnode_id = "+(nodeId & 0xFFFFFFFFL));
		writer.println("\ttime_stamp = "+timestamp);
		writer.println("\tsequence = "+sequence);
	}
}
