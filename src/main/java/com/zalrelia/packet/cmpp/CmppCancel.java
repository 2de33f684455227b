/*
 * Carries one eight-byte message id on top of CmppResponse. encode appends msgId with the
 * inherited appendLong, decode reads it back at the cursor, and any failure in either becomes a
 * PacketFormatException with the same message.
 */
package com.zalrelia.packet.cmpp;

import com.zalrelia.HexUtil;
import com.zalrelia.packet.PacketFormatException;

import java.io.PrintWriter;

/**
 * 用于取消一条短消息的发送或递交。
 *
 */

public class CmppCancel extends CmppResponse {

    public long msgId = 1L;

    public CmppCancel(int sequenceId) {
        super(7, sequenceId);
    }

    public CmppCancel(CmppResponse packet) {
        super(packet);
    }

    public void encode() throws PacketFormatException {
        try {
            this.appendLong(msgId);
        } catch (Exception e) {
            throw new PacketFormatException(e.getMessage());
        }
    }

    /**
     * Needs eight bytes between the cursor and size.
     */
    public void decode() throws PacketFormatException {
        try {
            msgId = this.readLong();
        } catch (Exception e) {
            throw new PacketFormatException(e.getMessage());
        }
    }

    public void dump(PrintWriter w) {
        w.println("CMPPCancel.dump : show parameters !");

        w.println("\tmsg_id = 0x" + HexUtil.toHex(msgId));
    }
}
