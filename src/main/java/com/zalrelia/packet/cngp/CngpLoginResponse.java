package com.zalrelia.packet.cngp;

import com.zalrelia.HexUtil;
import com.zalrelia.SimpleLogger;
import com.zalrelia.packet.PacketFormatException;

import java.io.PrintWriter;

/**
 * Represents the CNGPLoginResponse packet (Command ID = 0x80000001).
 */
public class CngpLoginResponse extends CngpPacket {

    /* Protocol parameters */

    public byte[] authenticatorServer = null;  // len = 16
    /**
     * Defaults to 0x10 and is sent as it stands; isValid does not check it.
     */
    public byte version = 0x10;
    

    /**
     * Constructs an instance of CngpLoginResponse.
     *
     * @param sequenceId integer sequence ID
     */
    public CngpLoginResponse(int sequenceId) {
        super(0x80000001, sequenceId);
    }
    
    /**
     * Constructs an instance of CngpLoginResponse.
     *
     * @param that a CngpPacket object
     */
    public CngpLoginResponse(CngpPacket that) {
        super(that);
    }
    
    public void finalize() {
        super.finalize();
        authenticatorServer = null;
    }
    /** Validates packet data. */
    public boolean isValid() {
        // encodeBody uses appendBytes rather than a fixed-width append, so the 16 bytes that
        // decodeBody reads back rest on this check.
        if ( (null == authenticatorServer) || (authenticatorServer.length != 16) ){
            SimpleLogger.log("CNGPLoginResponse.isValid : invalid authenticator_server length!", 141012366262272L);
            return false;
        }
        return true;
    }

    /** Encodes packet body data. */
    public void encodeBody() throws PacketFormatException {
        try {
            appendBytes(authenticatorServer);
            appendByte(version);
        }
        catch (Exception e) {
            throw new PacketFormatException(e.getMessage());
        }
    }
    
    /** Decodes packet body data. */
    public void decodeBody() throws PacketFormatException {
        try {
            // Read order mirrors encodeBody: 16 authenticator bytes, then the version byte, 17
            // bytes in all.
            authenticatorServer = readByteArray(16);
            version = readByte();
        }
        catch (Exception e) {
            throw new PacketFormatException(e.getMessage());
        }
    }
    
    /**
     * Dumps protocol parameters.
     *
     * @param out output stream
     */
    public void dumpParams(PrintWriter out) {
        out.println("CNGPLoginResponse.dump : show parameters !");
        out.println("\tauthenticator_server = 0x" + HexUtil.toHex(authenticatorServer));
        out.println("\tversion = 0x" + HexUtil.toHex(version));
    }
}
