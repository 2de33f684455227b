/*
 * Reply to an active test, command id -2147483645, whose body is a single success byte.
 * beforeWrite and afterRead move that byte and turn any failure into a PacketFormatException that
 * keeps only the original message text. dump labels the byte through CallResultText.
 */
package com.zalrelia.packet.rmi;

import com.zalrelia.packet.PacketFormatException;

import java.io.PrintWriter;

public class RmiActiveTestResponse extends RmiPacket {
    /**
     * CallResultText reads zero as success and every nonzero value, negatives included, as
     * failure.
     */
    public byte success = 0;

    public RmiActiveTestResponse(int sequenceId) {
        super(-2147483645, sequenceId);
    }

    public RmiActiveTestResponse(RmiPacket proto) {
        super(proto);
    }

    public void beforeWrite() throws PacketFormatException {
        try {
            writeByte(this.success);
        } catch (Exception e) {
            throw new PacketFormatException(e.getMessage());
        }
    }

    public void afterRead() throws PacketFormatException {
        try {
            this.success = readByte();
        } catch (Exception e) {
            throw new PacketFormatException(e.getMessage());
        }
    }

    public void dump(PrintWriter out) {
        out.println("RMIActiveTestResponse.dump : show parameters !");
        out.println(new StringBuffer("\tsuccess = ").append(this.success).append(" (").append(CallResultText.describe(this.success)).append(")").toString());
    }
}
