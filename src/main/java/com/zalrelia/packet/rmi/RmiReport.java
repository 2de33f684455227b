/*
 * Report request, command id 5, whose body is an int length followed by that many bytes.
 */
package com.zalrelia.packet.rmi;

import com.zalrelia.HexUtil;
import com.zalrelia.SimpleLogger;
import com.zalrelia.packet.PacketFormatException;

import java.io.PrintWriter;

public class RmiReport extends RmiPacket {
    public byte[] bytes = null;

    public RmiReport(int sequenceId) {
        super(5, sequenceId);
    }

    public RmiReport(RmiPacket proto) {
        super(proto);
    }

    public void finalize() {
        super.finalize();
        this.bytes = null;
    }

    public boolean isValid() {
        // Stricter than RmiMessage: an empty array is rejected too, though the log message still
        // says null.
        if (this.bytes != null && this.bytes.length > 0) {
            return true;
        }
        SimpleLogger.log("RMIReport.isValid : bytes is null !", 2473901162496L);
        return false;
    }

    public void beforeWrite() throws PacketFormatException {
        try {
            // A null array fails here and is rethrown as a PacketFormatException, so isValid
            // should pass before writing.
            writeInt(this.bytes.length);
            writeBytes(this.bytes);
        } catch (Exception e) {
            throw new PacketFormatException(e.getMessage());
        }
    }

    public void afterRead() throws PacketFormatException {
        try {
            // The length read first sets the size of the array read next, and dump later prints
            // that array in hex.
            this.bytes = readByteArray(readInt());
        } catch (Exception e) {
            throw new PacketFormatException(e.getMessage());
        }
    }

    public void dump(PrintWriter out) {
        out.println("RMIReport.dump : show parameters !");
        out.println(new StringBuffer("\tbytes = 0x").append(HexUtil.toHex(this.bytes)).toString());
    }
}
