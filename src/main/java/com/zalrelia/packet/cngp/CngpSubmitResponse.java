/*
 * Models the submit response (0x80000002), whose body is a single 10-byte message ID. isValid logs
 * and returns false unless msgId is exactly 10 bytes. encodeBody writes it as a fixed 10-byte
 * field and decodeBody reads 10 bytes back, wrapping any failure in PacketFormatException.
 */
package com.zalrelia.packet.cngp;

import com.zalrelia.HexUtil;
import com.zalrelia.SimpleLogger;
import com.zalrelia.packet.PacketFormatException;

import java.io.PrintWriter;

/** Represents the CNGPSubmitResponse packet (Command ID = 0x80000002). */
public class CngpSubmitResponse extends CngpPacket {

    /* Protocol parameters */

    public byte[] msgId=null;

    public CngpSubmitResponse(int sequenceId) {
        super(0x80000002, sequenceId);
    }
    
    public CngpSubmitResponse(CngpPacket that) {
        super(that);
    }
    /**
     * Same check as CngpDeliverResponse: it tests only presence and length, not the content of the
     * ID.
     */
    public boolean isValid() {
        if ( (null == msgId) || (msgId.length != 10) ){
            SimpleLogger.log("CNGPSubmitResponse.isValid : invalid msg_id !", 2473901162496L);
            return false;
        }//if
        
        // all clear
        return true;
    }
    public void encodeBody() throws PacketFormatException {
        try {
            appendFixedBytes(10,msgId);
        }
        catch (Exception e) {
            throw new PacketFormatException(e.getMessage());
        }  
    }
    public void decodeBody() throws PacketFormatException {
        try {
            msgId = readByteArray(10);
        }
        catch (Exception e) {
            throw new PacketFormatException(e.getMessage());
        }  
    }
    public void dumpParams(PrintWriter out) {
        out.println("CNGPSubmitResponse.dump : show parameters !");
        out.println("\tmsg_id = 0x" + HexUtil.toHex(msgId));
    }
}
