/*
 * Builds and parses a 39-byte fee search body: an 8-byte message id, a 10-character service id and
 * a 21-character user number. CmppSearchFeeResp calls this encode and decode through super and
 * then appends its result byte. Any change to this field order therefore changes the response
 * layout too.
 */
package com.zalrelia.packet.cmpp;

import com.zalrelia.HexUtil;
import com.zalrelia.packet.PacketFormatException;

import java.io.PrintWriter;

/**
 * Search of the fee of a message for a user, sent under command id 0x9
 * (the gateways answer request 0x9 with a CmppSearchFeeResp).
 */
public class CmppSearchFee extends CmppResponse {

    public long msgId = 0L;
    public String serviceId = null;   // size = 10
    public String userNumber = null;  // size = 21

    public CmppSearchFee(int sequenceId) {
        super(9, sequenceId);
    }

    public CmppSearchFee(CmppResponse packet) {
        super(packet);
    }

    public void finalize() {
        super.finalize();
        serviceId = null;
        userNumber = null;
    }

    public void encode() throws PacketFormatException {
        try {
            // appendLong writes the same 8 bytes that encodeLong would, and decode reads them back
            // with readLong.
            appendLong(msgId);
            writeString(serviceId, 10);
            writeString(userNumber, 21);
        } catch (Exception e) {
            throw new PacketFormatException(e.getMessage());
        }
    }

    public void decode() throws PacketFormatException {
        try {
            msgId = readLong();
            serviceId = readString(10);
            userNumber = readString(21);
        } catch (Exception e) {
            throw new PacketFormatException(e.getMessage());
        }
    }

    public void dump(PrintWriter out) {
        out.println("CMPPSearchFee.dump : show parameters !");
        out.println("\tmsg_id = 0x" + HexUtil.toHex(msgId));
        out.println("\tservice_id = \"" + serviceId + "\"");
        out.println("\tuser_number = \"" + userNumber + "\"");
    }
}
