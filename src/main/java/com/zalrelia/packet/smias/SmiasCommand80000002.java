package com.zalrelia.packet.smias;

import com.zalrelia.packet.PacketFormatException;

// 中断响应
public class SmiasCommand80000002 extends SmiasPacket
{
    public SmiasCommand80000002(int sequence)
    { super(-2147483646, sequence); }

    public SmiasCommand80000002(SmiasPacket cmd)
    {  super(cmd); }

    public void beforeWrite() throws PacketFormatException
    {
    }

    public void afterRead() throws PacketFormatException
    {
    }

    public void dump(java.io.PrintWriter tty)
    {
        tty.println("SMIASTerminateResponse.dump : no parameters !");
    }
}
