/*
 * Extends the fee search body with a trailing result byte, 40 bytes in all, by calling the
 * parent's encode and decode first and then handling the extra byte.
 */
package com.zalrelia.packet.cmpp;

import com.zalrelia.packet.PacketFormatException;

import java.io.PrintWriter;

/**
 * Response to CmppSearchFee (0x80000009): the search and its result.
 */
public class CmppSearchFeeResp extends CmppSearchFee {

    public byte result = 0;

    public CmppSearchFeeResp(int sequenceId) {
        super(sequenceId);
        // The parent constructor has already set command id 9, so it is overwritten here to give
        // the response its own command id. The copy constructor instead keeps the command id of
        // the copied packet.
        version = 0x80000009;
    }

    public CmppSearchFeeResp(CmppResponse packet) {
        super(packet);
    }

    public void encode() throws PacketFormatException {
        super.encode();
        try {
            writeByte(result);
        } catch (Exception e) {
            throw new PacketFormatException(e.getMessage());
        }
    }

    public void decode() throws PacketFormatException {
        super.decode();
        try {
            result = readByte();
        } catch (Exception e) {
            throw new PacketFormatException(e.getMessage());
        }
    }

    public void dump(PrintWriter out) {
        super.dump(out);
        out.println("\tresult = " + result + " (" + ResultCodes.getResultText(result) + ")");
    }
}
