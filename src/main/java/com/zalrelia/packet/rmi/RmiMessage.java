/*
 * Message request, command id 4, whose body is an int length followed by that many bytes.
 */
package com.zalrelia.packet.rmi;

import com.zalrelia.HexUtil;
import com.zalrelia.SimpleLogger;
import com.zalrelia.packet.PacketFormatException;

import java.io.PrintWriter;

public class RmiMessage extends RmiPacket {
    public byte[] bytes = null;

    public RmiMessage(int sequenceId) {
        super(4, sequenceId);
    }

    public RmiMessage(RmiPacket proto) {
        super(proto);
    }

    public void finalize() {
        super.finalize();
        this.bytes = null;
    }

    /**
     * Only null is rejected; an empty array is valid and writes length 0.
     */
    public boolean isValid() {
        if (this.bytes == null) {
            SimpleLogger.log("RMIMessage.isValid : bytes is null !", 2473901162496L);
            return false;
        }
        return true;
    }

    public void beforeWrite() throws PacketFormatException {
        try {
            // Unlike RmiCall, there is no null guard here, so a null array fails at this point and
            // surfaces as a PacketFormatException.
            writeInt(this.bytes.length);
            writeBytes(this.bytes);
        } catch (Exception e) {
            throw new PacketFormatException(e.getMessage());
        }
    }

    public void afterRead() throws PacketFormatException {
        try {
            // The length read first sets the size of the array read next.
            this.bytes = readByteArray(readInt());
        } catch (Exception e) {
            throw new PacketFormatException(e.getMessage());
        }
    }

    public void dump(PrintWriter out) {
        out.println("RMIMessage.dump : show parameters !");
        out.print(new StringBuffer("\tbytes = 0x").append(HexUtil.toHex(this.bytes)).toString());
    }
}
