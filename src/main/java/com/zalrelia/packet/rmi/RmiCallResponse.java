/*
 * Reply to a call, command id -2147483642, whose body is a success byte, then an int length, then
 * that many opaque bytes. Writing and reading follow that same order. dump labels the byte through
 * CallResultText and prints the array in hex.
 */
package com.zalrelia.packet.rmi;

import com.zalrelia.HexUtil;
import com.zalrelia.packet.PacketFormatException;

import java.io.PrintWriter;

public class RmiCallResponse extends RmiPacket {
    public byte success = 0;
    /**
     * Optional: a null or empty array writes length 0 with no payload.
     */
    public byte[] bytes;

    public RmiCallResponse(int sequenceId) {
        super(-2147483642, sequenceId);
    }

    public RmiCallResponse(RmiPacket proto) {
        super(proto);
    }

    public void finalize() {
        super.finalize();
        this.bytes = null;
    }

    public void beforeWrite() throws PacketFormatException {
        int length = 0;
        try {
            // The success byte goes before the length, matching afterRead, which reads it first.
            writeByte(this.success);
            if (this.bytes != null) {
                length = this.bytes.length;
            }
            writeInt(length);
            if (length > 0) {
                writeBytes(this.bytes);
            }
        } catch (Exception e) {
            throw new PacketFormatException(e.getMessage());
        }
    }

    public void afterRead() throws PacketFormatException {
        try {
            this.success = readByte();
            int length = readInt();
            // A non-positive length leaves bytes as it was, which is null on a fresh packet.
            if (length > 0) {
                this.bytes = readByteArray(length);
            }
        } catch (Exception e) {
            throw new PacketFormatException(e.getMessage());
        }
    }

    public void dump(PrintWriter out) {
        out.println("RMICallResponse.dump : show parameters !");
        out.println(new StringBuffer("\tsuccess = ").append(this.success).append(" (").append(CallResultText.describe(this.success)).append(")").toString());
        if (this.bytes != null && this.bytes.length > 0) {
            out.println(new StringBuffer("\tbytes = 0x").append(HexUtil.toHex(this.bytes)).toString());
        }
    }
}
