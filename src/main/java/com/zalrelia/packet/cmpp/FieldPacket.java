package com.zalrelia.packet.cmpp;

/**
 * CMPP packet carrying a message id and a result, written field by field.
 */
public class FieldPacket extends CmppResponse {

    /**
     * Both fields start at zero, so a response built from a sequence id alone reports id 0 and
     * result 0.
     */
    public long msgId = 0L;
    public int result = 0;

    public FieldPacket(int commandId, int seqId) {
        super(commandId, seqId);
    }

    /**
     * Constructs a packet of no command of its own: its command id is set by the caller.
     */
    public FieldPacket(int seqId) {
        super(0, seqId);
    }

    public FieldPacket(CmppResponse resp) {
        super(resp);
    }
}
