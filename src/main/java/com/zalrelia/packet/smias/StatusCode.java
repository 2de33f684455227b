/*
 * Holds a code and a flag that a packet body writes or reads as two consecutive bytes, code first;
 * writeTo and readFrom rethrow any failure as PacketFormatException.
 */
package com.zalrelia.packet.smias;

import com.zalrelia.packet.PacketFormatException;

public class StatusCode
{
    public int code=0;
    public byte flag=0;

    public void writeTo(SmiasPacket cmd) throws PacketFormatException
    {
        try
        {
            cmd.writeByte((byte)code);
            cmd.writeByte(flag);
        }
        catch(Exception ex)
        { throw new PacketFormatException(ex.getMessage()); }
    }

    public void readFrom(SmiasPacket cmd) throws PacketFormatException
    {
        try
        {
            // Unsigned read: the code comes back in 0..255, so a code of 300 written earlier
            // returns as 44.
            code=cmd.readByte()&0xff;
            flag=cmd.readByte();
        }
        catch(Exception ex)
        { throw new PacketFormatException(ex.getMessage()); }
    }

}
