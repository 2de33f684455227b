/*
 * Holds a deliver message, command id 3, and converts it to and from its fixed body layout.
 * afterRead fills the fields from the packet bytes in wire order, and beforeWrite writes them back
 * in the same order. isValid checks lengths and codes before sending, and dump prints the fields
 * with ReportFlag and MsgFormat labels. The body is 69 fixed octets followed by msgLength content
 * bytes.
 */
package com.zalrelia.packet.smgp;

import com.zalrelia.HexUtil;
import com.zalrelia.SimpleLogger;
import com.zalrelia.packet.PacketFormatException;

import java.io.PrintWriter;

public class Deliver extends Packet
{
    public byte[] msgId             = null;             //10 Octets, 信息标识
    public byte isReport            = 0;                //1 Octet, 是否状态报告标记
    public byte msgFormat           = 0;                //1 Octet, 消息格式
    public String receiveTime       = null;             //14 Octets, 信息接收时间
    public String srcTermId         = null;             //21 Octets, 源终端号码
    public String destTermId        = null;             //21 Octets, 目标号码
    /**
     * Kept as an int so the unsigned length byte, 0 to 255, fits without going negative.
     */
    public int msgLength            = 0;                //1 Octet, 信息长度
    public byte[] msgContent        = null;             //至多 252 Octets, 信息内容
    public byte[] reserveBytes1     = null;
    public String reserveText1      = null;
    public String reserveText2      = null;
    public String reserveText3      = null;
    public String reserveText4      = null;
    public String reserveText5      = null;
    public String reserveText6      = null;
    public byte[] reserveBytes2     = null;


    public Deliver(int seq)
    {
        super(3, seq);
    }

    public Deliver(Packet packet)
    {
        super(packet);
    }

    /**
     * Drops every array and string reference after the base class finalizer has run.
     */
    public void finalize()
    {
        super.finalize();
        msgId           = null;
        receiveTime     = null;
        srcTermId       = null;
        destTermId      = null;
        msgContent      = null;
        reserveBytes1   = null;
        reserveText1    = null;
        reserveText2    = null;
        reserveText3    = null;
        reserveText4    = null;
        reserveText5    = null;
        reserveText6    = null;
        reserveBytes2   = null;
    }

    /**
     * Checks each field in turn, logs the first one that fails and stops there. srcTermId,
     * destTermId and msgContent may be null, but msgId and receiveTime may not.
     */
    public boolean isValid()
    {
        if(msgId == null || msgId.length != 10)
        {
            SimpleLogger.log("SMGPDeliver.isValid : invalid msg_id !", 4672924418048L);
            return false;
        }//end if
        if(isReport < 0 || isReport > 1)
        {
            SimpleLogger.log("SMGPDeliver.isValid : invalid is_report !", 4672924418048L);
            return false;
        }//end if
        if(receiveTime == null || receiveTime.length() != 14)
        {
            SimpleLogger.log("SMGPDeliver.isValid : invalid receive_time !", 4672924418048L);
            return false;
        }//end if
        // The accepted codes 0, 3, 4, 8 and 15 are exactly the ones MsgFormat.describeMsgFormat
        // names.
        if(msgFormat != 0 && msgFormat != 3 && msgFormat != 4 && msgFormat != 8 && msgFormat != 15)
        {
            SimpleLogger.log("SMGPDeliver.isValid : msg_fmt is not defined in SMGP !", 4672924418048L);
            return false;
        }//end if
        if(srcTermId != null && srcTermId.length() > 21)
        {
            SimpleLogger.log("SMGPDeliver.isValid : invalid src_term_id !", 4672924418048L);
            return false;
        }//end if
        if(destTermId != null && destTermId.length() > 21)
        {
            SimpleLogger.log("SMGPDeliver.isValid : invalid dest_term_id !", 4672924418048L);
            return false;
        }//end if
        if(msgLength < 0 || msgLength > 252)
        {
            SimpleLogger.log("SMGPDeliver.isValid : invalid msg_length !", 4672924418048L);
            return false;
        }//end if
        // The content length must equal msgLength exactly, so a 5-byte array with msgLength 6 is
        // rejected.
        if(msgContent != null && msgContent.length != msgLength)
        {
            SimpleLogger.log("SMGPDeliver.isValid : invalid msg_content !", 4672924418048L);
            return false;
        }//end if
        return true;
    }

    public void beforeWrite()
        throws PacketFormatException
    {
        try
        {
            // msgId goes through writeFixedBytes with length 10. The time and the two terminal ids
            // are written as fixed-width strings of 14 and 21.
            writeFixedBytes(10, msgId);
            writeByte(isReport);
            writeByte(msgFormat);
            writeString(receiveTime, 14);
            writeString(srcTermId, 21);
            writeString(destTermId, 21);
            // Only the low eight bits are sent, so 260 & 0xFF gives 4; isValid keeps msgLength
            // within 0 to 252.
            writeByte((byte)(0xFF & msgLength));
            writeBytes(msgContent);
        }
        catch(Exception e)
        {
            throw new PacketFormatException(e.getMessage());
        }//end catch
    }

    public void afterRead()
        throws PacketFormatException
    {
        try
        {
            // Reads mirror the write order field for field; changing one side alone would shift
            // every later field.
            msgId       = readBytes(10);
            isReport    = readByte();
            msgFormat   = readByte();
            receiveTime = readFixedString(14);
            srcTermId   = readFixedString(21);
            destTermId  = readFixedString(21);
            // Masking with 0xFF turns a signed byte such as -4 (0xFC) into 252, so the content
            // length is read as unsigned.
            msgLength   = 0xFF & readByte();
            msgContent  = readBytes(msgLength);
        }
        catch(Exception e)
        {
            throw new PacketFormatException(e.getMessage());
        }//end catch
    }

    /**
     * Binary fields are printed in hex and codes are followed by their label. Null strings appear
     * as "null" through string concatenation.
     */
    public void dump(PrintWriter pw)
    {
        pw.println("SMGPDeliver.dump : show parameters !");
        pw.println("\tmsg_id = 0x" + HexUtil.toHex(msgId));
        pw.println("\tis_report = " + isReport + " (" + ReportFlag.describeReportType(isReport) + ")");
        pw.println("\tmsg_fmt = " + msgFormat + " (" + MsgFormat.describeMsgFormat(msgFormat) + ")");
        pw.println("\treceive_time = \"" + receiveTime + "\"");
        pw.println("\tsrc_term_id = \"" + srcTermId + "\"");
        pw.println("\tdest_term_id = \"" + destTermId + "\"");
        pw.println("\tmsg_length = " + msgLength);
        pw.println("\tmsg_content = 0x" + HexUtil.toHex(msgContent));
    }

}
