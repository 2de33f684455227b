package com.zalrelia.packet.sgip;

import com.zalrelia.HexUtil;
import com.zalrelia.packet.PacketFormatException;

import java.io.PrintWriter;

/**
 * SGIP deliver : a short message to the SP (command id 4).
 */
public class SgipDeliver extends SgipPacket
{
	// User number : 21 bytes
	public String userNumber = null;
	
	// SP number : 21 bytes
	public String spNumber = null;
	
	// TP pid : 1 byte
	public byte tpPid = 0;
	
	// TP udhi : 1 byte
	public byte tpUdhi = 0;
	
	// Message coding : 1 byte
	public byte messageCoding = 0;
	
	// Message length : 4 bytes
	public int messageLength = 0;
	
	// Message content : message length bytes
	public byte[] messageContent = null;
	
	// Link id : 8 bytes (the reserve)
	public String linkId = null;
	
	// command id 4
	public SgipDeliver(int sequence)
	{ super(4,sequence); }
	
	public SgipDeliver(SgipPacket packet)
	{ super(packet); }
	
	/**
	 * Release packet class's all member variables
	 */
	public void finalize()
	{
		super.finalize();
		userNumber = null;
		spNumber = null;
		messageContent = null;
		linkId = null;
	}
	
	/*
	 * Write packet sub body
	 * @exception PacketFormatException, if an error occurred
	 */
	public void writeBody() throws PacketFormatException
	{
		// Body is 57 bytes plus messageLength; a 10-byte message gives 67. Field order and widths
		// must match readBody.
		try
		{
			writeString(userNumber,21);
			writeString(spNumber,21);
			writeByte(tpPid);
			writeByte(tpUdhi);
			writeByte(messageCoding);
			// messageLength is sent as set, not derived from messageContent. The reader takes
			// exactly that many bytes before the 8-byte linkId, so the two must agree.
			writeInt(messageLength);
			writeBytes(messageContent);
			writeString(linkId,8);
		}
		catch(Exception e)
		{ throw new PacketFormatException(e.getMessage()); }
	}
	
	/*
	 * Read packet sub body
	 * @exception PacketFormatException, if an error occurred
	 */
	public void readBody() throws PacketFormatException
	{
		try
		{
			userNumber = readFixedString(21);
			spNumber = readFixedString(21);
			tpPid = readByte();
			tpUdhi = readByte();
			messageCoding = readByte();
			messageLength = readInt();
			// The content length comes from the 4-byte field just read.
			messageContent = readByteArray(messageLength);
			linkId = readFixedString(8);
		}
		catch(Exception e)
		{ throw new PacketFormatException(e.getMessage()); }
	}
	
	public void dump(PrintWriter writer)
	{
		writer.println("SGIPDeliver.dump : show parameters !");
		writer.println("\tuser_number = \""+userNumber+"\"");
		writer.println("\tsp_number = \""+spNumber+"\"");
		writer.println("\ttp_pid = "+tpPid);
		writer.println("\ttp_udhi = "+tpUdhi);
		writer.println("\tmessage_coding = "+messageCoding+" ("+DataCoding.encodingName(messageCoding)+")");
		writer.println("\tmessage_length = "+messageLength);
		writer.println("\tmessage_content = 0x"+HexUtil.toHex(messageContent));
		writer.println("\tlink_id = \""+linkId+"\"");
	}
}
