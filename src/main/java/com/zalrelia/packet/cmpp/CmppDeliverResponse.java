/*
 * CMPP 2.0 deliver response: encode and decode carry the message id followed by the result as a
 * single byte. Cmpp3DeliverResponse overrides both to use a 4-byte result.
 */
package com.zalrelia.packet.cmpp;

import com.zalrelia.HexUtil;
import com.zalrelia.packet.PacketFormatException;

import java.io.PrintWriter;

/**
 * CMPP 2.0 deliver response (0x80000005): message id and a 1-byte result.
 */
public class CmppDeliverResponse extends FieldPacket {

    public CmppDeliverResponse(int seqId)
    {
        super(0x80000005, seqId);
    }

    public CmppDeliverResponse(CmppResponse resp)
    {
        super(resp);
    }

    public void encode() throws PacketFormatException
    {
        try {
            encodeLong(msgId);
            // The cast keeps only the low 8 bits of result, so 256 would be sent as 0.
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
            result = decodeByte();
        }
        catch (Exception e) {
            throw new PacketFormatException(e.getMessage());
        }
    }

    public void dump(PrintWriter out)
    {
        out.println("CMPPDeliverResponse.dump : show parameters !");
        out.println("\tmsg_id = 0x" + HexUtil.toHex(msgId));
        out.println("\tresult = " + result + " (" + StatusText.describe(result) + ")");
    }
}
