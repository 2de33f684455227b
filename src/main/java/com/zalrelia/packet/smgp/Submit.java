/*
 * Models the submit message as public fields with defaults, a validation pass, and matching encode
 * and decode steps against the packet body through inherited helpers. Callers fill the fields and
 * beforeWrite serialises them; it does not call isValid, so checking is a separate step. On
 * receive, afterRead decodes the fields and dump prints them with readable labels from the
 * describer classes. Field order and widths in beforeWrite and afterRead mirror each other, and
 * the destination list and the content are each preceded by a one-byte count. Any exception during
 * encode or decode is rethrown as PacketFormatException carrying only the message.
 */
package com.zalrelia.packet.smgp;

import com.zalrelia.HexUtil;
import com.zalrelia.SimpleLogger;
import com.zalrelia.packet.PacketFormatException;

import java.io.PrintWriter;

public class Submit extends Packet
{
	/**
	 * Exclusive upper bound: isValid accepts counts 1 to 99, so 100 is already rejected.
	 */
	private static final int MAX_DEST_TERMINAL_ID_COUNT = 100;

	// command to submit a short message
	public static final int ID = 2;

	public byte	msgType = 0;				// MSG_TYPE
	public byte	needReport = 0;				// NEED_REPORT
	public byte	priority = 0;				// PRIORITY

	public String	serviceId = "1188888";	// SERVICE_ID
	public String	feeType = "01";			// FEE_TYPE
	public String	fixedFee = "000000";	// FIXED_FEE
	public String	feeCode = "000000";		// FEE_CODE
	
	public byte		msgFmt = 0;				// MSG_FMT
	public String	validTime = null;		// VALID_TIME
	public String	atTime = null;			// AT_TIME

	public String	srcTermId = null;		// SRC_TERM_ID
	public String	chargeTermId = null;	// CHARGE_TERM_ID
	/**
	 * Must equal destTermIds.length for isValid to pass; as a byte it cannot hold values above
	 * 127.
	 */
	public byte		destTermCount = 0;		// DEST_TERM_ID_COUNT
	public String[]	destTermIds;
	/**
	 * Held as an int but written as one byte; isValid caps it at 252 and requires
	 * msgContent.length to match.
	 */
	public int		msgLength = 0;			// MSG_LENGTH
	public byte[]	msgContent = null;		// MSG_CONTENT

	public String	reserved = "19751204";

	public Submit(int i)
	{
		super(ID, i);
	}
	public Submit(Packet pkt)
	{
		super(pkt);
	}

	public void finalize()
	{
		super.finalize();
		serviceId = null;
		chargeTermId = null;
		feeType = null;
		fixedFee = null;
		feeCode = null;
		validTime = null;
		atTime = null;
		srcTermId = null;
		destTermIds = null;
		msgContent = null;
		reserved = null;
	}

	public boolean isValid()
	{
		// Each check logs and returns on the first failure, so only one problem is reported per
		// call.
		if (msgType < 0 || msgType > 6)
		{
			SimpleLogger.log("SMGPSubmit.isValid : invalid msg_type !", 2473901162496L);
			return false;
		}

		if (needReport < 0 || needReport > 1)
		{
			SimpleLogger.log("SMGPSubmit.isValid : invalid need_report !", 2473901162496L);
			return false;
		}
		if (priority < 0 || priority > 9)
		{
			SimpleLogger.log("SMGPSubmit.isValid : invalid priority !", 2473901162496L);
			return false;
		}

		if (serviceId != null && serviceId.length() > 10)
		{
			SimpleLogger.log("SMGPSubmit.isValid : service_id length exceed !", 2473901162496L);
			return false;
		}
		if (chargeTermId != null && chargeTermId.length() > 21)
		{
			SimpleLogger.log("SMGPSubmit.isValid : charge_term_id length exceed !", 2473901162496L);	
			return false;
		}

		// Only these five values pass; any other byte, negatives included, fails.
		if (msgFmt != 0 && msgFmt != 3 && msgFmt != 4 && msgFmt != 8 && msgFmt != 0x0f)
		{
			SimpleLogger.log("SMGPSubmit.isValid : msg_fmt not defined in CMPP !", 2473901162496L);
			return false;
		}

		// Unlike the other fee fields, feeType may not be null and must be exactly two characters,
		// e.g. "01" passes and "1" fails.
		if (feeType == null || feeType.length() != 2)
		{
			SimpleLogger.log("SMGPSubmit.isValid : invalid fee_type !", 2473901162496L);
			return false;	
		}
		if (fixedFee != null && fixedFee.length() > 6)
		{
			SimpleLogger.log("SMGPSubmit.isValid : fixed_fee exceed !", 2473901162496L);
			return false;
		}
		if (feeCode != null && feeCode.length() > 6)
		{
			SimpleLogger.log("SMGPSubmit.isValid : fee_code exceed !", 2473901162496L);
			return false;
		}

		// Null, empty, or exactly 16 characters pass; on the wire these fields take 17 bytes.
		if (validTime != null && validTime.length() != 16 && validTime.length() != 0)
		{
			SimpleLogger.log("SMGPSubmit.isValid : invalid valid_time !", 2473901162496L);
			return false;
		}
		if (atTime != null && atTime.length() != 16 && atTime.length() != 0)
		{
			SimpleLogger.log("SMGPSubmit.isValid : invalid at_time !", 2473901162496L);
			return false;
		}
		if (srcTermId != null && srcTermId.length() > 21)
		{
			SimpleLogger.log("SMGPSubmit.isValid : src_term_id length exceed !", 2473901162496L);
			return false;
		}

		// Zero or negative counts fail, so a submit that passes has at least one destination.
		if (destTermCount <= 0 || destTermCount >= MAX_DEST_TERMINAL_ID_COUNT)
		{
			SimpleLogger.log("SMGPSubmit.isValid : invalid dest_term_id_count or too much dest_term_id_count !", 2473901162496L);
			return false;
		}
		if (destTermIds == null || destTermIds.length != destTermCount)
		{
			SimpleLogger.log("SMGPSubmit.isValid : null dest_term_id or not according to dest_term_id_count !", 2473901162496L);
			return false;
		}
		else
		{
			for (int i = 0; i < destTermCount; i++)
			{
				// Null entries are allowed here; only over-long ids are rejected.
				if (destTermIds[i] != null && destTermIds[i].length() > 21)
				{
					SimpleLogger.log("SMGPSubmit.isValid : dest_term_id length exceed !", 2473901162496L);
					return false;
				}
			}
		}
	
		// The upper limit works out to 252: 252 passes, 253 fails, and 0 fails because empty
		// content is not allowed.
		if (msgLength <= 0 || msgLength > 255 - 3)
		{
			SimpleLogger.log("SMGPSubmit.isValid : invalid msg_length !", 2473901162496L);
			return false;
		}
		// Content must be present and its length must equal msgLength exactly, since beforeWrite
		// writes the length and the bytes separately.
		if (msgContent == null || msgContent.length != msgLength)
		{
			SimpleLogger.log("SMGPSubmit.isValid : invalid msg_content !", 2473901162496L);
			return false;
		}

		return true;
	}

	public void beforeWrite() throws PacketFormatException
	{
		try
		{
			writeByte(msgType);
			writeByte(needReport);
			writeByte(priority);

			writePaddedString(serviceId, 10);
			writePaddedString(feeType, 2);
			writePaddedString(fixedFee, 6);
			writePaddedString(feeCode, 6);

			writeByte(msgFmt);
			writePaddedString(validTime, 17);
			writePaddedString(atTime, 17);

			writePaddedString(srcTermId, 21);
			writePaddedString(chargeTermId, 21);
			writeByte(destTermCount);
			// destination ids are written in the order they are read
			for (int i = 0; i < destTermCount; i++)
				writePaddedString(destTermIds[i], 21);

			// Masking then casting keeps the low 8 bits; with msgLength 200 the byte holds -56 as
			// signed, which afterRead turns back into 200.
			writeByte((byte)(msgLength & 0xff));
			writeBytes(msgContent);

			writePaddedString(reserved, 8);
		}
		catch(Exception e)
		{
			throw new PacketFormatException(e.getMessage());
		}
	}

	public void afterRead() throws PacketFormatException
	{
		try
		{
			msgType = readByte();
			needReport = readByte();
			priority = readByte();

			serviceId = readPaddedString(10);
			feeType = readPaddedString(2);
			fixedFee = readPaddedString(6);
			feeCode = readPaddedString(6);

			msgFmt = readByte();
			// Read with readFixedString rather than readPaddedString, 17 bytes each, to match the
			// 17-byte padded writes.
			validTime = readFixedString(17);
			atTime = readFixedString(17);

			srcTermId = readPaddedString(21);
			chargeTermId = readPaddedString(21);
			// The count is a signed byte; a negative value makes the array creation below throw
			// NegativeArraySizeException, which surfaces as PacketFormatException.
			destTermCount = readByte();
			destTermIds = new String[destTermCount];
			for (int i = 0; i < destTermCount; i++)
				destTermIds[i] = readPaddedString(21);

			// Masking undoes sign extension so lengths 128 to 255 stay positive; e.g. byte 0xFC
			// gives 252, not -4.
			msgLength = readByte() & 0xff;
			msgContent = readBytes(msgLength);

			// reserved comes after the content, so a wrong msgLength shifts where this read
			// starts.
			reserved = readPaddedString(8);
		}
		catch(Exception e)
		{
			throw new PacketFormatException(e.getMessage());
		}		
	}

	public void dump(PrintWriter out)
	{
		out.println("SMGPSubmit.dump : show parameters !");
		out.println("\tmsg_type = " + msgType + " (" + InfoType.describeInfoType(msgType) + ")");
		out.println("\tneed_report = " + needReport + " (" + ReportNeededFlag.describeReportNeeded(needReport) + ")");
		out.println("\tpriority = " + priority);

		out.println("\tservice_id = \"" + serviceId + "\"");
		out.println("\tfee_type = \"" + feeType + "\" (" + FeeType.describeFeeType(feeType) + ")");
		out.println("\tfixed_fee = \"" + fixedFee + "\"");
		out.println("\tfee_code = \"" + feeCode + "\"");

		out.println("\tmsg_fmt = " + msgFmt + " (" + MsgFormat.describeMsgFormat(msgFmt) + ")");
		out.println("\tvalid_time = \"" + validTime + "\"");
		out.println("\tat_time = \"" + atTime + "\"");

		out.println("\tsrc_term_id = \"" + srcTermId + "\"");
		out.println("\tcharge_term_id = \"" + chargeTermId + "\"");
		out.println("\tdest_term_id_count = " + destTermCount);
		for (int i = 0; i < destTermCount; i++)
			out.println("\tdest_term_id[" + i + "] = \"" + destTermIds[i] + "\"");

		out.println("\tmsg_length = " + msgLength);
		out.println("\tmsg_content = 0x" + HexUtil.toHex(msgContent));

		out.println("\treserve = \"" + reserved + "\"");
	}
}
