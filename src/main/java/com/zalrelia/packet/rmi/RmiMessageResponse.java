/*
 * Reply to a message, command id -2147483644, carrying an int result and a long message id, which
 * are written and read in that order.
 */
package com.zalrelia.packet.rmi;

import com.zalrelia.HexUtil;
import com.zalrelia.packet.PacketFormatException;

import java.io.PrintWriter;

public class RmiMessageResponse extends RmiPacket {
    public int result = 0;
    /**
     * Starts at 1 until it is set or read.
     */
    public long messageId = 1;

    public RmiMessageResponse(int sequenceId) {
        super(-2147483644, sequenceId);
    }

    public RmiMessageResponse(RmiPacket proto) {
        super(proto);
    }

    public void beforeWrite() throws PacketFormatException {
        try {
            writeInt(this.result);
            // The id is written with appendLong and read back with readLong in afterRead.
            appendLong(this.messageId);
        } catch (Exception e) {
            throw new PacketFormatException(e.getMessage());
        }
    }

    public void afterRead() throws PacketFormatException {
        try {
            this.result = readInt();
            this.messageId = readLong();
        } catch (Exception e) {
            throw new PacketFormatException(e.getMessage());
        }
    }

    /**
     * The result is labelled by AckResultText, so only 0 shows as O.K and every other value shows
     * as reserved.
     */
    public void dump(PrintWriter out) {
        out.println("RMIMessageResponse.dump : show parameters !");
        out.println(new StringBuffer("\tresult = ").append(this.result).append(" (").append(AckResultText.describe(this.result)).append(")").toString());
        out.println(new StringBuffer("\tmessageID = 0x").append(HexUtil.toHex(this.messageId)).toString());
    }
}
