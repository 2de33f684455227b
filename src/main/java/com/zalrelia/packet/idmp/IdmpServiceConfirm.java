package com.zalrelia.packet.idmp;

import com.zalrelia.Clock;
import com.zalrelia.HexUtil;
import com.zalrelia.SimpleLogger;
import com.zalrelia.packet.PacketFormatException;

import java.io.PrintWriter;

/**
 *	Idmp service confirm.
 */
public class IdmpServiceConfirm extends IdmpPacket {

	/* 发送短消息的SP的服务代码 */
	public String spNumber;
	/* 发送消息用户的号码 */
	public String userNumber;
	/* SP发送消息的号码 */
	public String serviceNumber;
	/* 业务代码 */
	public String serviceCode;
	/* 授权信息 */
	public String authorization;
	/* 时间戳 */
	public int timestamp;
	/* 保留字段 */
	public String reserve = "19751204";

    /**
     *	Construction an Idmp Service Confirm message.
	 *
	 *	@param	sequence		Sequence No.
     */
    public IdmpServiceConfirm(int sequence)
    {
        // Command id 5 identifies this message. The response constructor takes the id from the
        // packet it wraps instead.
        super(5, sequence);
    }

	/**
	 *	Construction an Idmp Service Confirm message from a response message.
	 *
	 *	@param		response		Response
	 */
    public IdmpServiceConfirm(IdmpPacket response)
    {
        super(response);
    }

	/**
	 *	Finalize data fields
	 */
	public void finalize()
	{
		// Only reference fields are cleared; timestamp keeps its value.
		super.finalize();

		userNumber = null;
		spNumber = null;
		serviceNumber = null;
		serviceCode = null;
		authorization = null;
		reserve = null;
	}

	/**
	 *	Check fields to see if they're valid
	 *
	 *	@return		True if no error, false otherwise
	 */
	public boolean isValid()
	{
		/* 发送短消息的SP的服务代码, 可为空 */
		if (spNumber != null && spNumber.length() > 4) {
			// Null fields pass. Each length limit below equals the width encode writes for that
			// field, so a valid field always fits.
			SimpleLogger.log("IDMPServiceConfirm.isValid : invalid sp_number !",
				2473901162496L);
			return false;
		}

		/*
		 * 发送消息用户的号码, 可为空,
		 * 不能以"86"开头
		 */
		if (userNumber != null
			&& (userNumber.length() > 22
				|| userNumber.startsWith("86"))) {
			// Reached when the user number is over 22 characters or starts with "86". Checks
			// return at the first bad field, so only one error is logged.
			SimpleLogger.log("IDMPServiceConfirm.isValid : invalid user_number !",
				2473901162496L);
			return false;
		}

		/* SP发送消息的号码, 可为空 */
		if (serviceNumber != null && serviceNumber.length() > 22) {
			SimpleLogger.log("IDMPServiceConfirm.isValid : invalid service_number !",
				2473901162496L);
			return false;
		}

		/* 业务代码, 可为空 */
		if (serviceCode != null && serviceCode.length() > 11) {
			SimpleLogger.log("IDMPServiceConfirm.isValid : invalid service_code !",
				2473901162496L);
			return false;
		}

		/* 授权信息, 可为空 */
		if (authorization != null && authorization.length() > 22) {
			SimpleLogger.log("IDMPServiceConfirm.isValid : invalid authorization !",
				2473901162496L);
			return false;
		}

		return true;
	}

	/**
	 *	Encode the idmp service confirm message
	 *
	 *	@exception		PacketFormatException		Data format error
	 */
 	public void encode() throws PacketFormatException
	{
       	// Field order and widths must mirror decode exactly. The strings take 4+22+22+11+22+8 = 89
       	// characters, plus the timestamp int before reserve.
       	try {
			writeString(spNumber, 4);
			writeString(userNumber, 22);
			writeString(serviceNumber, 22);
			writeString(serviceCode, 11);
			writeString(authorization, 22);
			writeInt(timestamp);
			writeString(reserve, 8);
		} catch (Exception e) {
			// Only the cause's message is carried into the new exception.
			throw new PacketFormatException(e.getMessage());
		}
	}

	/**
	 *	Decode the idmp service confirm message
	 *
	 *	@exception		PacketFormatException		Data format error
	 */
    public void decode() throws PacketFormatException
	{
        // Reads in the same order as encode writes. Changing one without the other shifts every
        // later field.
        try {
			spNumber = readString(4);
			userNumber = readString(22);
			serviceNumber = readString(22);
			serviceCode = readString(11);
			authorization = readString(22);
			timestamp = readInt();
			reserve = readString(8);
        } catch (Exception e) {
            throw new PacketFormatException(e.getMessage());
        }
	}

	/**
	 *	Dump the idmp service confirm message to debugging
	 *
	 *	@param		out				Print stream
	 */
    public void dump(PrintWriter out)
    {
		out.println("IDMPServiceConfirm.dump : show parameters !");
		// A null field prints as the text null inside the quotes.
		out.println("	sp_number = \"" + spNumber + "\"");
		out.println("	user_number = \"" + userNumber + "\"");
		out.println("	service_number = \"" + serviceNumber + "\"");
		out.println("	service_code = \"" + serviceCode + "\"");
		out.println("	authorization = \"" + authorization + "\"");
		out.println(
			"	timestamp = 0x"
			+ HexUtil.toHex(timestamp)
			+ " (" + Clock.formatCompact(timestamp) + ")"
		);
		out.println("	reserve = \"" + reserve + "\"");
	}
}
