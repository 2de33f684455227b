/*
 * CMPP 3.0 deliver response: the same fields as CmppDeliverResponse, but encode and decode carry
 * the result as a 4-byte int instead of one byte.
 */
package com.zalrelia.packet.cmpp;

import com.zalrelia.packet.PacketFormatException;

/**
 * CMPP 3.0 deliver response (0x80000005): its result takes 4 bytes.
 */
public class Cmpp3DeliverResponse extends CmppDeliverResponse {

    public Cmpp3DeliverResponse(int seqId)
    {
        super(seqId);
    }

    public Cmpp3DeliverResponse(CmppResponse resp)
    {
        super(resp);
    }

    public void encode() throws PacketFormatException
    {
        try {
            encodeLong(msgId);
            // The order must match decode: message id first, then the 4-byte result.
            encodeInt(result);
        }
        catch (Exception e) {
            throw new PacketFormatException(e.getMessage());
        }
    }

    public void decode() throws PacketFormatException
    {
        try {
            msgId = decodeLong();
            result = decodeInt();
        }
        catch (Exception e) {
            throw new PacketFormatException(e.getMessage());
        }
    }
}
