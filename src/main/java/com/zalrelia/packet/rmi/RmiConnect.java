/*
 * Connect request, command id 1, that carries an account, a 16-byte authenticator, a version byte,
 * an int timestamp and a center id. isValid checks the sizes that the fixed layout depends on.
 * beforeWrite emits the fields in that order, and afterRead reads them back in the same order
 * using the fixed widths 6 and 16.
 */
package com.zalrelia.packet.rmi;

import com.zalrelia.HexUtil;
import com.zalrelia.SimpleLogger;
import com.zalrelia.packet.PacketFormatException;

import java.io.PrintWriter;

public class RmiConnect extends RmiPacket {
    public String account = null;
    public byte[] authenticator = null;
    /**
     * Defaults to 16 and goes on the wire as a single byte.
     */
    public byte version = 16;
    public int timestamp = 0;
    public String centerId = null;

    public RmiConnect(int sequenceId) {
        super(1, sequenceId);
    }

    public RmiConnect(RmiPacket proto) {
        super(proto);
    }

    public void finalize() {
        super.finalize();
        this.account = null;
        this.authenticator = null;
        this.centerId = null;
    }

    public boolean isValid() {
        // A null account passes; only an account longer than 6 characters is rejected, because its
        // wire slot is 6 wide.
        if (this.account != null && this.account.length() > 6) {
            SimpleLogger.log("RMIConnect.isValid : invalid account length !", 141012366262272L);
            return false;
        } else if (this.authenticator == null || this.authenticator.length != 16) {
            SimpleLogger.log("RMIConnect.isValid : invalid authenticator length !", 141012366262272L);
            return false;
        } else if (this.centerId == null || this.centerId.length() <= 0) {
            SimpleLogger.log("RMIConnect.isValid : invalid center id !", 141012366262272L);
            return false;
        } else {
            return true;
        }
    }

    public void beforeWrite() throws PacketFormatException {
        try {
            writeString(this.account, 6);
            writeBytes(this.authenticator);
            writeByte(this.version);
            writeInt(this.timestamp);
            // Written without a width, unlike account, and read back with readString rather than a
            // fixed-width read.
            writeString(this.centerId);
        } catch (Exception e) {
            throw new PacketFormatException(e.getMessage());
        }
    }

    public void afterRead() throws PacketFormatException {
        try {
            this.account = readFixedString(6);
            this.authenticator = readByteArray(16);
            this.version = readByte();
            this.timestamp = readInt();
            this.centerId = readString();
        } catch (Exception e) {
            throw new PacketFormatException(e.getMessage());
        }
    }

    public void dump(PrintWriter out) {
        out.println("RMIConnect.dump : show parameters !");
        out.println(new StringBuffer("\taccount = \"").append(this.account).append("\"").toString());
        out.println(new StringBuffer("\tauthenticator = 0x").append(HexUtil.toHex(this.authenticator)).toString());
        out.println(new StringBuffer("\tversion = 0x").append(HexUtil.toHex(this.version)).toString());
        out.println(new StringBuffer("\ttimestamp = 0x").append(HexUtil.toHex(this.timestamp)).toString());
        out.println(new StringBuffer("\tcenter_id = \"").append(this.centerId).append("\"").toString());
    }
}
