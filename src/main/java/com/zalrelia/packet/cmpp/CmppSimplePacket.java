package com.zalrelia.packet.cmpp;

import com.zalrelia.packet.PacketFormatException;

/**
 * CMPP packet carrying a message id and a result.
 */
public class CmppSimplePacket extends FieldPacket {

    /**
     * Constructs a packet
     */
    public CmppSimplePacket(int seqId)
    {
        super(seqId);
    }

    public CmppSimplePacket(CmppResponse resp)
    {
        super(resp);
    }

    /**
     * Encode the packet.
     */
    public void encode() throws PacketFormatException
    {
        try {
            encodeLong(msgId);
            encodeInt(result);
        }
        catch (Exception e) {
            throw new PacketFormatException(e.getMessage());
        }
    }

    /**
     * Decode the packet
     */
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
