package com.zalrelia.packet.idmp;

import com.zalrelia.Clock;
import com.zalrelia.HexUtil;
import com.zalrelia.SimpleLogger;
import com.zalrelia.packet.PacketFormatException;

import java.io.PrintWriter;

/**
 *	Idmp User Cancel message
 */

public class IdmpUserCancel extends IdmpPacket {

	/* 发送消息的SP的服务代码 */
	public String spNumber;

	/* 掩码标志 */
	public byte maskFlag;

	/* 发送消息用户的号码 */
	public String userNumber;

	/* 用户掩码号码 */
	public String userMaskNumber;

	/* SP发送消息的号码 */
	public String serviceNumber;

	/* 业务代码 */
	public String serviceCode;

	/* 第二业务代码 */
	public String serviceCode1;

	/* 时间戳 */
	public int timestamp;

	/* 保留字段 */
	public String reserve = "19751204";

    /**
     *	Construct a user cancel message.
     *
     *	@param	sequence		Sequence No.
     */
    public IdmpUserCancel(int sequence)
    {
        // Command id 8 identifies this message. The other constructor takes the id from the
        // wrapped packet.
        super(8, sequence);
    }

	/**
	 *	Construct a user cancel message from a response message.
	 *
	 *	@param		response		Response
	 */
	public IdmpUserCancel(IdmpPacket response)
	{
		super(response);
	}

	/**
	 *	Finalize data field
	 */
	public void finalize()
	{
		// maskFlag and timestamp are primitives and keep their values.
		super.finalize();

		userNumber = null;
		userMaskNumber = null;
		spNumber = null;
		serviceNumber = null;
		serviceCode = null;
		serviceCode1 = null;
		reserve = null;
	}

	/**
	 *	Checks to see if all fields are valid
	 *
	 *	@return		True if no error, false otherwise
	 */
	public boolean isValid()
	{
		/*
		 * 发送消息的SP的服务代码
		 * 可为空
		 */
		if (spNumber != null && spNumber.length() > 4) {
			// Null string fields pass. Each length limit equals the width encode writes for that
			// field.
			SimpleLogger.log("IDMPUserCancel.isValid : invalid sp_number !",
				1374389534720L);
			return false;
		}

		/*
		 * 发送消息用户的号码, 可为空,
		 * 不能以"86"开头
		 */
		if (userNumber != null
			&& (userNumber.length() > 22
				|| userNumber.startsWith("86"))
			) {
			// Rejected when longer than 22 characters or when starting with "86".
			SimpleLogger.log("IDMPUserCancel.isValid : invalid user_number !",
				1374389534720L);
			return false;
		}

		/* 用户掩码号码, 可为空 */
		if (userMaskNumber != null && userMaskNumber.length() > 32) {
			// The mask number allows 32 characters, wider than the 22 allowed for the user number.
			SimpleLogger.log("IDMPUserCancel.isValid : invalid user_mask_number !",
				1374389534720L);
			return false;
		}

		/* SP发送消息的号码, 可为空 */
		if (serviceNumber != null && serviceNumber.length() > 22) {
			SimpleLogger.log("IDMPUserCancel.isValid : invalid service_number !",
				1374389534720L);
			return false;
		}

		/* 业务代码, 可为空 */
		if (serviceCode != null && serviceCode.length() > 11) {
			SimpleLogger.log("IDMPUserCancel.isValid : invalid service_code !",
				1374389534720L);
			return false;
		}

		/* 第二业务代码, 可为空 */
		if (serviceCode1 != null && serviceCode1.length() > 11) {
			// maskFlag and timestamp are not checked.
			SimpleLogger.log("IDMPUserCancel.isValid : invalid service_code1 !",
				1374389534720L);
			return false;
		}

		return true;
	}

	/**
	 *	Encode a user cancel message
	 *
	 *	@exception		PacketFormatException		Data format error
	 */
    public void encode() throws PacketFormatException
    {
        // Order and widths must mirror decode. The strings take 4+22+32+22+11+11+8 = 110
        // characters. maskFlag adds one byte after spNumber, and the timestamp int comes before
        // reserve.
        try {
			writeString(spNumber, 4);
			writeByte(maskFlag);
			writeString(userNumber, 22);
			writeString(userMaskNumber, 32);
			writeString(serviceNumber, 22);
			writeString(serviceCode, 11);
			writeString(serviceCode1, 11);
			writeInt(timestamp);
			writeString(reserve, 8);
        } catch (Exception e) {
            throw new PacketFormatException(e.getMessage());
        }
    }

	/**
	 *	Decode a user cancel message
	 *
	 *	@exception		PacketFormatException		Data format error
	 */
	public void decode() throws PacketFormatException
    {
        try {
			// maskFlag sits between spNumber and userNumber, as encode writes it. Moving it shifts
			// every later field.
			spNumber = readString(4);
			maskFlag = readByte();
			userNumber = readString(22);
			userMaskNumber = readString(32);
			serviceNumber = readString(22);
			serviceCode = readString(11);
			serviceCode1 = readString(11);
			timestamp = readInt();
			reserve = readString(8);
        } catch (Exception e) {
            throw new PacketFormatException(e.getMessage());
        }
    }

	/**
	 *	Dump a user cancel message to debugging
	 *
	 *	@param		out				Print stream
	 */
	public void dump(PrintWriter out)
	{
		out.println("IDMPUserCancel.dump : show parameters !");
		out.println("	sp_number = \"" + spNumber + "\"");
		// maskFlag is a signed byte printed in decimal, so values above 127 show as negative.
		out.println("	mask_flag = " + maskFlag);
		out.println("	user_number = \"" + userNumber + "\"");
		out.println("	user_mask_number = \"" + userMaskNumber + "\"");
		out.println("	service_number = \"" + serviceNumber + "\"");
		out.println("	service_code = \"" + serviceCode + "\"");
		out.println("	service_code1 = \"" + serviceCode1 + "\"");
		out.println(
			"	timestamp = 0x"
			+ HexUtil.toHex(timestamp)
			+ " (" + Clock.formatCompact(timestamp) + ")"
		);
		out.println("	reserve = \"" + reserve + "\"");
	}
}
