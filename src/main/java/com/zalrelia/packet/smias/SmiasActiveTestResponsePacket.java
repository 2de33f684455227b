/*
 * A header-only packet created with a fixed command id; it has no body fields, so beforeWrite and
 * afterRead add or read nothing and dump prints one fixed line.
 */
package com.zalrelia.packet.smias;

import com.zalrelia.packet.PacketFormatException;

public class SmiasActiveTestResponsePacket extends SmiasPacket
{
    public SmiasActiveTestResponsePacket(int sequence)
    { super(-2147483640, sequence); }

    public SmiasActiveTestResponsePacket(SmiasPacket cmd)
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
