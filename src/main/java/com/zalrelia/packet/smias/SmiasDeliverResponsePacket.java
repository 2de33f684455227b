/*
 * A header-only packet with a fixed command id; there are no body fields, so both the write and
 * read hooks are empty and dump prints one fixed line.
 */
package com.zalrelia.packet.smias;

import com.zalrelia.packet.PacketFormatException;

// 短信上行响应
public class SmiasDeliverResponsePacket extends SmiasPacket
{
    public SmiasDeliverResponsePacket(int sequence)
    { super(-2147483643, sequence); }

    public SmiasDeliverResponsePacket(SmiasPacket cmd)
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
