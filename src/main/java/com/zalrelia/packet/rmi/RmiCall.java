/*
 * Call request, command id 6, carrying an opaque byte array that is framed as an int length
 * followed by the bytes.
 */
package com.zalrelia.packet.rmi;

import com.zalrelia.HexUtil;
import com.zalrelia.packet.PacketFormatException;

import java.io.PrintWriter;

public class RmiCall extends RmiPacket {
    /**
     * May stay null. A null array is written as length 0, and the field is left untouched when a
     * length of 0 or less is read.
     */
    public byte[] bytes;

    public RmiCall(int sequenceId) {
        super(6, sequenceId);
    }

    public RmiCall(RmiPacket proto) {
        super(proto);
    }

    public void finalize() {
        super.finalize();
        this.bytes = null;
    }

    public void beforeWrite() throws PacketFormatException {
        // Defaults to 0 so that a null array still writes a length. A 3-byte array writes length 3
        // and then its 3 bytes.
        int length = 0;
        try {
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
            int length = readInt();
            // A zero or negative length reads no payload, so bytes keeps whatever value it already
            // had.
            if (length > 0) {
                this.bytes = readByteArray(length);
            }
        } catch (Exception e) {
            throw new PacketFormatException(e.getMessage());
        }
    }

    public void dump(PrintWriter out) {
        out.println("RMICall.dump : show parameters !");
        if (this.bytes != null && this.bytes.length > 0) {
            out.println(new StringBuffer("\tbytes = 0x").append(HexUtil.toHex(this.bytes)).toString());
        }
    }
}
