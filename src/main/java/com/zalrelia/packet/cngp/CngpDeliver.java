/*
 * Models the deliver request (command 0x00000003). A caller or decodeBody fills the public fields,
 * isValid checks them, encodeBody writes them and dumpParams prints them. The body layout is
 * fixed: a 10-byte message ID, report and format bytes, a 14-character receive time, two 21-byte
 * terminal IDs, one length byte, then the content. The spare fields are cleared in finalize but
 * are never encoded, decoded or checked. Validation problems are logged and returned as false,
 * while encode and decode errors are rethrown as PacketFormatException.
 */
package com.zalrelia.packet.cngp;

import com.zalrelia.HexUtil;
import com.zalrelia.SimpleLogger;
import com.zalrelia.packet.PacketFormatException;

import java.io.PrintWriter;

/** Represents the CNGPDeliver packet (Command ID = 0x00000003). */
public class CngpDeliver extends CngpPacket {

    /* Protocol parameters */

    public byte[] msgId = null;   // len = 10
    /**
     * isValid accepts only 0 or 1, and IsReportFlag labels the value in dumps.
     */
    public byte isReport = 0x00;  //0=is not report, 1=is report
    public byte msgFmt = 0x00;
    public String receiveTime = null;
    public String srcTermId = null;
    public String destTermId = null;
    public int msgLength = 0;    // sent as one unsigned byte
    public byte[] msgContent=null;

    // reserved fields, not encoded
    public byte[] spareBytesA = null;
    public String spareTextA  = null;
    public String spareTextB  = null;
    public String spareTextC  = null;
    public String spareTextD  = null;
    public String spareTextE  = null;
    public String spareTextF  = null;
    public byte[] spareBytesB = null;
    
    
    /**
     * Constructs a CNGP deliver packet.
     *
     * @param sequenceId integer sequence ID
     */
    public CngpDeliver(int sequenceId) {
        super(0x00000003, sequenceId);
    }
    
    public CngpDeliver(CngpPacket that) {
        super(that);
    }
    
    /**
     * Calls the parent finalize first, then drops the array and string references; the byte and
     * int fields keep their values.
     */
    public void finalize() {
        super.finalize();
        msgId = null;
        receiveTime = null;
        srcTermId = null;
        destTermId = null;
        msgContent = null;
        spareBytesA = null;
        spareTextA  = null;
        spareTextB  = null;
        spareTextC  = null;
        spareTextD  = null;
        spareTextE  = null;
        spareTextF  = null;
        spareBytesB = null;
    }

    public boolean isValid() {

        // Exactly 10 bytes are required because encodeBody writes the ID as a fixed 10-byte field
        // and decodeBody reads 10 bytes back.
        if ( (msgId == null)  || (msgId.length != 10) ) {
            SimpleLogger.log("CNGPDeliver.isValid : invalid msg_id !", 4672924418048L);
            return false;
        }
        
        if ( (isReport < 0) || (isReport > 1) ) {
            SimpleLogger.log("CNGPDeliver.isValid : invalid is_report !", 4672924418048L);
            return false;
        }
        
        if (null == receiveTime) {
            SimpleLogger.log("CNGPDeliver.isValid : invalid receive_time !", 4672924418048L);
            return false;
        }
        
        // The time must be exactly 14 characters to match the 14-wide field in encode and decode;
        // a null time is already rejected above, before length() is called.
        if (receiveTime.length() != 14) {
            SimpleLogger.log("CNGPDeliver.isValid : invalid receive_time !", 4672924418048L);
            return false;
        }
        
        // Only formats 0, 3, 4, 8 and 15 pass, the same five values that MsgFormat names.
        if ( (msgFmt != 0) && (msgFmt != 3) && (msgFmt != 4) && (msgFmt != 8) && (msgFmt != 15)) {
            SimpleLogger.log("CNGPDeliver.isValid : msg_fmt is not defined in CNGP !", 4672924418048L);
            return false;
        }
        
        // Terminal IDs may be null, but a non-null ID may be at most 21 characters, the field
        // width encodeBody uses.
        if ( (null != srcTermId) && (srcTermId.length() > 21) ) {
            SimpleLogger.log("CNGPDeliver.isValid : invalid src_term_id !", 4672924418048L);
            return false;
        }

        if ( (null != destTermId) && (destTermId.length() > 21) ) {
            SimpleLogger.log("CNGPDeliver.isValid : invalid dest_term_id !", 4672924418048L);
            return false;
        }

        // The length is sent as one byte, and 252 keeps it within that byte. Zero is allowed here,
        // unlike in CngpSubmit.
        if ( (msgLength < 0) || (msgLength > 252) ) {
            SimpleLogger.log("CNGPDeliver.isValid : invalid msg_length !", 4672924418048L);
            return false;
        }

        // a missing message content is accepted
        if ( (null != msgContent) && (msgContent.length != msgLength) ) {
            SimpleLogger.log("CNGPDeliver.isValid : invalid msg_content !", 4672924418048L);
            return false;
        }
        
        // all clear
        return true;
    }

    public void encodeBody() throws PacketFormatException {
        try {
            appendFixedBytes(10,msgId);
            appendByte(isReport);
            appendByte(msgFmt);
            appendRightPadded(receiveTime,14);
            appendRightPadded(srcTermId,21);
            appendRightPadded(destTermId,21);
            // Masking keeps the low 8 bits. decodeBody masks again on read, so a length of 200
            // round-trips as 200 rather than -56.
            appendByte((byte)(msgLength&0xff));
            appendBytes(msgContent);
        }
        catch (Exception e) {
            throw new PacketFormatException(e.getMessage());
        }
    }
    
    public void decodeBody() throws PacketFormatException {
        try {
            msgId = readByteArray(10);
            isReport = readByte();
            msgFmt = readByte();
            receiveTime = readString(14);
            srcTermId = readFixedCString(21);
            destTermId = readFixedCString(21);
            // The masked length decides how many content bytes are read next, so the field order
            // here must match encodeBody exactly.
            msgLength = (int)(readByte()&0xff);
            msgContent = readByteArray((int)msgLength);            
        }
        catch (Exception e) {
            throw new PacketFormatException(e.getMessage());
        }
    }
    
    public void dumpParams(PrintWriter out) {
        out.println("CNGPDeliver.dump : show parameters !");
        out.println("\tmsg_id = 0x" + HexUtil.toHex(msgId));
        out.println("\tis_report = " + isReport + " (" + IsReportFlag.describe(isReport) + ")");
        out.println("\tmsg_fmt = " + msgFmt + " (" + MsgFormat.describe(msgFmt) + ")");
        out.println("\treceive_time = \"" + receiveTime + "\"");
        out.println("\tsrc_term_id = \"" + srcTermId + "\"");
        out.println("\tdest_term_id = \"" + destTermId + "\"");
        out.println("\tmsg_length = " + msgLength);
        out.println("\tmsg_content = 0x" + HexUtil.toHex(msgContent));
    }
    
}
