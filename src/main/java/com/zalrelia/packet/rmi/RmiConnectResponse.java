/*
 * Reply to a connect, command id -2147483647, carrying a status, a 16-byte authenticator, a
 * version byte and a center id. The fields are written and read in that order, and dump shows the
 * status through ConnectResultText.
 */
package com.zalrelia.packet.rmi;

import com.zalrelia.HexUtil;
import com.zalrelia.SimpleLogger;
import com.zalrelia.packet.PacketFormatException;

import java.io.PrintWriter;

public class RmiConnectResponse extends RmiPacket {
    /**
     * Kept as an int but carried as one byte on the wire, so only its low 8 bits survive a round
     * trip.
     */
    public int status = 0;
    public byte[] authenticator = null;
    /**
     * Defaults to 18, unlike the default of 16 in RmiConnect.
     */
    public byte version = 18;
    public String centerId = null;

    public RmiConnectResponse(int sequenceId) {
        super(-2147483647, sequenceId);
    }

    public RmiConnectResponse(RmiPacket proto) {
        super(proto);
    }

    public void finalize() {
        super.finalize();
        this.authenticator = null;
    }

    public boolean isValid() {
        // The authenticator is written with no length and read as exactly 16 bytes, so its size
        // must match for the later fields to line up.
        if (this.authenticator == null || this.authenticator.length != 16) {
            SimpleLogger.log("RMIConnectResponse.isValid : invalid authenticator length!", 141012366262272L);
            return false;
        } else if (this.centerId == null || this.centerId.length() <= 0) {
            SimpleLogger.log("RMIConnectResponse.isValid : invalid center id !", 141012366262272L);
            return false;
        } else {
            return true;
        }
    }

    public void beforeWrite() throws PacketFormatException {
        try {
            // The cast keeps only the low byte: status 300 is 0x12C, goes out as 0x2C and is read
            // back as 44.
            writeByte((byte) this.status);
            writeBytes(this.authenticator);
            writeByte(this.version);
            writeString(this.centerId);
        } catch (Exception e) {
            throw new PacketFormatException(e.getMessage());
        }
    }

    public void afterRead() throws PacketFormatException {
        try {
            // Masking with 255 undoes sign extension, so a byte of 0xFF becomes 255 instead of -1.
            this.status = readByte() & 255;
            this.authenticator = readByteArray(16);
            this.version = readByte();
            this.centerId = readString();
        } catch (Exception e) {
            throw new PacketFormatException(e.getMessage());
        }
    }

    public void dump(PrintWriter out) {
        out.println("RMIConnectResponse.dump : show parameters !");
        out.println(new StringBuffer("\tstatus = ").append(this.status).append(" (").append(ConnectResultText.describe(this.status)).append(")").toString());
        out.println(new StringBuffer("\tauthenticator = 0x").append(HexUtil.toHex(this.authenticator)).toString());
        out.println(new StringBuffer("\tversion = 0x").append(HexUtil.toHex(this.version)).toString());
        out.println(new StringBuffer("\tcenter_id = \"").append(this.centerId).append("\"").toString());
    }
}
