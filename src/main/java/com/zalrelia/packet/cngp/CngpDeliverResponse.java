/*
 * Models the deliver response (0x80000003), whose body is only a 10-byte message ID. isValid
 * requires exactly that length, encodeBody writes it as a fixed 10-byte field, and decodeBody
 * reads 10 bytes back. Any read or write failure becomes a PacketFormatException carrying the
 * original message.
 */
package com.zalrelia.packet.cngp;

import com.zalrelia.HexUtil;
import com.zalrelia.SimpleLogger;
import com.zalrelia.packet.PacketFormatException;

import java.io.PrintWriter;

/** Represents the CNGPDeliverResponse packet (Command ID = 0x80000003). */
public class CngpDeliverResponse extends CngpPacket {

    /* Protocol parameters */

    public byte[] msgId=null;  // len = 10

    public CngpDeliverResponse(int sequenceId) {
        super(0x80000003, sequenceId);
    }
    public CngpDeliverResponse(CngpPacket that) {
        super(that);
    }
    
    /**
     * A null or wrong-length ID, such as an 8-byte one, is logged and returns false instead of
     * throwing.
     */
    public boolean isValid() {
        if ( (null == msgId) || (msgId.length != 10) ){
            SimpleLogger.log("CNGPDeliverResponse.isValid : invalid msg_id !", 4672924418048L);
            return false;
        }
        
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
        out.println("CNGPDeliverResponse.dump : show parameters !");
        out.println("\tmsg_id = 0x" + HexUtil.toHex(msgId));
      }
}
