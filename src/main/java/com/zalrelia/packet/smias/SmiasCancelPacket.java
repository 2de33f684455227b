/*
 * A packet whose whole body is one long message id: beforeWrite appends msgId, afterRead reads it
 * back, both rethrow any failure as PacketFormatException, and dump prints the id in hex.
 */
package com.zalrelia.packet.smias;

import com.zalrelia.HexUtil;
import com.zalrelia.packet.PacketFormatException;

public class SmiasCancelPacket extends SmiasPacket
{
    public SmiasCancelPacket(int sequence)
    { super(7, sequence); }

    public SmiasCancelPacket(SmiasPacket cmd)
    {  super(cmd); }

    public void beforeWrite() throws PacketFormatException
    {
        try
        {
            appendLong(msgId);
        }
        catch(Exception ex)
        {
            throw new PacketFormatException(ex.getMessage());
        }
    }

    public void afterRead() throws PacketFormatException
    {
        try
        {
            msgId = readLong();
        }
        catch(Exception ex)
        {
            throw new PacketFormatException(ex.getMessage());
        }
    }

    public void dump(java.io.PrintWriter tty)
    {
        tty.println("SMIASCancel.dump : show parameters !");
        tty.println("\tmsg_id = 0x" + HexUtil.toHex(msgId));
    }

    /**
     * Defaults to 1 until set; as the only body field, write and read must both handle exactly
     * this one value.
     */
    public long msgId = 1;
}
