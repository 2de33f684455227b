/*
 * Builds and parses the body of a forward response: an 8-byte message id, the packet total and
 * number (both default 1), and the result narrowed to one byte, 11 bytes in all. When the packet
 * is written or read, CmppResponse.beforeWrite and afterRead call encode and decode, because this
 * class is not a plain CmppResponse. Both methods walk the fields in wire order with the encodeX
 * and decodeX helpers.
 */
package com.zalrelia.packet.cmpp;

import com.zalrelia.HexUtil;
import com.zalrelia.packet.PacketFormatException;

import java.io.PrintWriter;

/**
 * CMPP 2.0 forward response (0x80000009): message id, packet total and number, result.
 */
public class CmppForwardResponse extends FieldPacket {

    public byte pkTotal = 1;
    public byte pkNumber = 1;

    public CmppForwardResponse(int seqId)
    {
        super(0x80000009, seqId);
    }

    public CmppForwardResponse(CmppResponse resp)
    {
        super(resp);
    }

    public void encode() throws PacketFormatException
    {
        try {
            encodeLong(msgId);
            encodeByte(pkTotal);
            encodeByte(pkNumber);
            // Only the low 8 bits of the int result are written, and decodeByte sign-extends on
            // the way back, so a result of 200 is sent as 0xC8 and reads back as -56.
            encodeByte((byte) result);
        }
        catch (Exception e) {
            throw new PacketFormatException(e.getMessage());
        }
    }

    public void decode() throws PacketFormatException
    {
        try {
            msgId = decodeLong();
            pkTotal = decodeByte();
            pkNumber = decodeByte();
            result = decodeByte();
        }
        catch (Exception e) {
            throw new PacketFormatException(e.getMessage());
        }
    }

    public void dump(PrintWriter out)
    {
        out.println("CMPPForwardResponse.dump : show parameters !");
        out.println("\tmsg_id = 0x" + HexUtil.toHex(msgId));
        out.println("\tpk_total = " + pkTotal);
        out.println("\tpk_number = " + pkNumber);
        out.println("\tresult = " + result + " (" + StatusText.describe(result) + ")");
    }
}
