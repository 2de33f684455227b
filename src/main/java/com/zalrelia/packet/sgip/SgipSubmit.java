package com.zalrelia.packet.sgip;

import com.zalrelia.HexUtil;
import com.zalrelia.packet.PacketFormatException;

import java.io.PrintWriter;

/**
 * SGIP submit : a short message from the SP (command id 3).
 */
public class SgipSubmit extends SgipPacket
{
	// SP number : 21 bytes
	public String spNumber = null;
	
	// Charge number : 21 bytes
	public String chargeNumber = null;
	
	// User count : 1 byte
	public int userCount = 0;
	
	// User numbers : 21 bytes each
	public String[] userNumbers = null;
	
	// Corporation id : 5 bytes
	public String corpId = null;
	
	// Service type : 10 bytes
	public String serviceType = null;
	
	// Fee type : 1 byte
	public byte feeType = 0;
	
	// Fee value : 6 bytes
	public String feeValue = null;
	
	// Given value : 6 bytes
	public String givenValue = null;
	
	// Agent flag : 1 byte
	public byte agentFlag = 0;
	
	// MO relate to MT flag : 1 byte
	public byte moRelateToMtFlag = 0;
	
	// Priority : 1 byte
	public byte priority = 0;
	
	// Expire time : 16 bytes
	public String expireTime = null;
	
	// Schedule time : 16 bytes
	public String scheduleTime = null;
	
	// Report flag : 1 byte
	public byte reportFlag = 0;
	
	// TP pid : 1 byte
	public byte tpPid = 0;
	
	// TP udhi : 1 byte
	public byte tpUdhi = 0;
	
	// Message coding : 1 byte
	public byte messageCoding = 0;
	
	// Message type : 1 byte
	public byte messageType = 0;
	
	// Message length : 4 bytes
	public int messageLength = 0;
	
	// Message content : message length bytes
	public byte[] messageContent = null;
	
	// Link id : 8 bytes (the reserve)
	public String linkId = null;
	
	// command id 3
	public SgipSubmit(int sequence)
	{ super(3,sequence); }
	
	public SgipSubmit(SgipPacket packet)
	{ super(packet); }
	
	/**
	 * Release packet class's all member variables
	 */
	public void finalize()
	{
		super.finalize();
		spNumber = null;
		chargeNumber = null;
		userNumbers = null;
		corpId = null;
		serviceType = null;
		feeValue = null;
		givenValue = null;
		expireTime = null;
		scheduleTime = null;
		messageContent = null;
		linkId = null;
	}
	
	/*
	 * Write packet sub body
	 * @exception PacketFormatException, if an error occurred
	 */
	public void writeBody() throws PacketFormatException
	{
		// Body is 123 bytes, plus 21 per user number, plus messageLength. One user and a 10-byte
		// message give 123 + 21 + 10 = 154 bytes.
		try
		{
			writeString(spNumber,21);
			writeString(chargeNumber,21);
			// userCount must stay within 0..255 and within userNumbers. Only its low 8 bits are
			// sent (300 goes out as 44), while the loop below writes userCount entries.
			writeByte((byte)(userCount & 0xFF));
			for(int i = 0;i < userCount;i ++)
				writeString(userNumbers[i],21);
			writeString(corpId,5);
			writeString(serviceType,10);
			writeByte(feeType);
			writeString(feeValue,6);
			writeString(givenValue,6);
			writeByte(agentFlag);
			writeByte(moRelateToMtFlag);
			writeByte(priority);
			writeString(expireTime,16);
			writeString(scheduleTime,16);
			writeByte(reportFlag);
			writeByte(tpPid);
			writeByte(tpUdhi);
			writeByte(messageCoding);
			writeByte(messageType);
			// messageLength is written as set, not taken from messageContent. The reader takes
			// exactly that many bytes, so both must agree or linkId is read from the wrong place.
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
			spNumber = readFixedString(21);
			chargeNumber = readFixedString(21);
			// Masked so the count reads unsigned: byte 0xC8 gives 200, not -56. A count of 0
			// leaves an empty array, not null.
			userCount = readByte() & 0xFF;
			userNumbers = new String[userCount];
			for(int i = 0;i < userCount;i ++)
				userNumbers[i] = readFixedString(21);
			corpId = readFixedString(5);
			serviceType = readFixedString(10);
			feeType = readByte();
			feeValue = readFixedString(6);
			givenValue = readFixedString(6);
			agentFlag = readByte();
			moRelateToMtFlag = readByte();
			priority = readByte();
			expireTime = readFixedString(16);
			scheduleTime = readFixedString(16);
			reportFlag = readByte();
			tpPid = readByte();
			tpUdhi = readByte();
			messageCoding = readByte();
			messageType = readByte();
			messageLength = readInt();
			// The content length comes from the field just read, and linkId follows the content.
			messageContent = readByteArray(messageLength);
			linkId = readFixedString(8);
		}
		catch(Exception e)
		{ throw new PacketFormatException(e.getMessage()); }
	}
	
	public void dump(PrintWriter writer)
	{
		writer.println("SGIPSubmit.dump : show parameters !");
		writer.println("\tsp_number = \""+spNumber+"\"");
		writer.println("\tcharge_number = \""+chargeNumber+"\"");
		writer.println("\tuser_count = "+userCount);
		// Lists the array actually held, which may differ from userCount when fields were set by
		// hand; a null array lists none.
		for(int i = 0;userNumbers != null && i < userNumbers.length;i ++)
			writer.println("\tuser_number["+i+"] = \""+userNumbers[i]+"\"");
		writer.println("\tcorp_id = \""+corpId+"\"");
		writer.println("\tservice_type = \""+serviceType+"\"");
		writer.println("\tfee_type = "+feeType+" ("+ChargeType.describe(feeType)+")");
		writer.println("\tfee_value = \""+feeValue+"\"");
		writer.println("\tgiven_value = \""+givenValue+"\"");
		writer.println("\tagent_flag = "+agentFlag+" ("+ChargeFlag.chargeFlagName(agentFlag)+")");
		writer.println("\tmo_relate_to_mt_flag = "+moRelateToMtFlag+" ("+ActivationType.describe(moRelateToMtFlag)+")");
		writer.println("\tpriority = "+priority);
		writer.println("\texpire_time = \""+expireTime+"\"");
		writer.println("\tschedule_time = \""+scheduleTime+"\"");
		writer.println("\treport_flag = "+reportFlag+" ("+ReportType2.reportTypeName(reportFlag)+")");
		writer.println("\ttp_pid = "+tpPid);
		writer.println("\ttp_udhi = "+tpUdhi);
		writer.println("\tmessage_coding = "+messageCoding+" ("+DataCoding.encodingName(messageCoding)+")");
		writer.println("\tmessage_type = "+messageType+" ("+MessageType.describe(messageType)+")");
		writer.println("\tmessage_length = "+messageLength);
		writer.println("\tmessage_content = 0x"+HexUtil.toHex(messageContent));
		writer.println("\tlink_id = \""+linkId+"\"");
	}
}
