package com.zalrelia.packet.smias;

import com.zalrelia.HexUtil;
import com.zalrelia.packet.PacketFormatException;

public class SmiasCommand7 extends SmiasPacket
{
    public SmiasCommand7(int sequence)
    { super(7, sequence); }

    public SmiasCommand7(SmiasPacket cmd)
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

    public long msgId = 1;
}
