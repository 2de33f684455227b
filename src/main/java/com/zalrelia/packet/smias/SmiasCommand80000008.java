package com.zalrelia.packet.smias;

import com.zalrelia.packet.PacketFormatException;

public class SmiasCommand80000008 extends SmiasPacket
{
    public SmiasCommand80000008(int sequence)
    { super(-2147483640, sequence); }

    public SmiasCommand80000008(SmiasPacket cmd)
    {  super(cmd); }

    public void beforeWrite() throws PacketFormatException
    {
    }

    public void afterRead() throws PacketFormatException
    {
    }

    public void dump(java.io.PrintWriter tty)
    {
        tty.println("SMIASActiveTestResponse.dump : no parameters !");
    }
}
