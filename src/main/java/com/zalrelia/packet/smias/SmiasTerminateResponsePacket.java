/*
 * A header-only packet carrying a fixed command id; with no body fields, beforeWrite and afterRead
 * do nothing and dump only prints a fixed message.
 */
package com.zalrelia.packet.smias;

import com.zalrelia.packet.PacketFormatException;

// 中断响应
public class SmiasTerminateResponsePacket extends SmiasPacket
{
    public SmiasTerminateResponsePacket(int sequence)
    { super(-2147483646, sequence); }

    public SmiasTerminateResponsePacket(SmiasPacket cmd)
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
