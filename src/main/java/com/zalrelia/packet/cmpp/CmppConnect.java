/*
 * Connect request (command 1). writeBody and readBody lay out a 6-character source address, a
 * 16-byte authenticator, one version byte and an int timestamp, both in the same order.
 */
package com.zalrelia.packet.cmpp;

import com.zalrelia.HexUtil;
import com.zalrelia.SimpleLogger;
import com.zalrelia.packet.PacketException;

import java.io.PrintWriter;

/**
 * CMPP connect (0x1): source address, authenticator, version, timestamp.
 */
public class CmppConnect extends CmppResponse {

    public String sourceAddr = null;     // size = 6
    public byte[] authenticator = null;  // size = 16
    public byte protocolVersion = 0x20;
    /**
     * MMDDHHMMSS fits an int: the largest value, 1231235959, is below 2147483647.
     */
    public int timestamp = 0;            // MMDDHHMMSS

    public CmppConnect(int sequenceId) {
        super(1, sequenceId);
    }

    public CmppConnect(CmppResponse packet) {
        super(packet);
    }

    public void finalize() {
        super.finalize();
        sourceAddr = null;
        authenticator = null;
    }

    /**
     * A null address passes, but one longer than 6 characters fails. The authenticator must be
     * exactly 16 bytes, and only then do the inherited checks run.
     */
    public boolean isValid() {
        if (sourceAddr != null && sourceAddr.length() > 6) {
            SimpleLogger.log("CMPPConnect.isValid : invalid source_addr !", 141012366262272L);
            return false;
        }
        if (authenticator == null || authenticator.length != 16) {
            SimpleLogger.log("CMPPConnect.isValid : invalid authenticator_source !", 141012366262272L);
            return false;
        }
        return super.isValid();
    }

    public void writeBody() throws PacketException {
        writeString(sourceAddr, 6);
        appendFixedBytes(16, authenticator);
        writeByte(protocolVersion);
        writeInt(timestamp);
    }

    public void readBody() throws PacketException {
        // Fields are read in the order writeBody writes them, and changing one order without the
        // other shifts every later field.
        sourceAddr = readString(6);
        authenticator = readBytes(16);
        protocolVersion = readByte();
        timestamp = readInt();
    }

    public void dump(PrintWriter out) {
        out.println("CMPPConnect.dump : show parameters !");
        out.println("\tsource_addr = \"" + sourceAddr + "\"");
        out.println("\tauthenticator_source = 0x" + HexUtil.toHex(authenticator));
        out.println("\tversion = 0x" + HexUtil.toHex(protocolVersion));
        out.println("\ttimestamp = " + timestamp);
    }
}
