package com.zalrelia.packet.smias;

import com.zalrelia.packet.PacketFormatException;

// 短信上行响应
public class SmiasCommand80000005 extends SmiasPacket
{
    public SmiasCommand80000005(int sequence)
    { super(-2147483643, sequence); }

    public SmiasCommand80000005(SmiasPacket cmd)
    {  super(cmd); }

    public void beforeWrite() throws PacketFormatException
    {
    }

    public void afterRead() throws PacketFormatException
    {
    }

    public void dump(java.io.PrintWriter tty)
    {
        tty.println("SMIASDeliverResponse.dump : no parameters !");
    }
}
