/*
 * CMPP 3.0 submit response: encode and decode carry the message id, then the result as a 4-byte
 * int, and the two methods must keep the same order.
 */
package com.zalrelia.packet.cmpp;

import com.zalrelia.packet.PacketFormatException;

/**
 * CMPP 3.0 submit response (0x80000004): its result takes 4 bytes.
 */
public class Cmpp3SubmitResponse extends CmppSubmitResponse {

    public Cmpp3SubmitResponse(int seqId)
    {
        super(seqId);
    }

    public Cmpp3SubmitResponse(CmppResponse resp)
    {
        super(resp);
    }

    public void encode() throws PacketFormatException
    {
        try {
            encodeLong(msgId);
            // The result is written as a whole int, so a value wider than one byte is kept.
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
