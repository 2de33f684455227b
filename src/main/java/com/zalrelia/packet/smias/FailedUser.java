/*
 * Holds one failed recipient of a submit response: a user id string and an int error status.
 * writeTo and readFrom move both values through a SmiasPacket in the same order.
 */
package com.zalrelia.packet.smias;

import com.zalrelia.packet.PacketFormatException;

// 提交失败的接收方号码及其错误码
public class FailedUser
{
    public String userId=null;
    public int errorStatus=0;

    public void writeTo(SmiasPacket cmd) throws PacketFormatException
    {
        try
        {
            // The id goes before the status. readFrom reads them in this order, so the two methods
            // must change together.
            cmd.writeString(userId);
            cmd.appendInt(errorStatus);
        }
        catch(Exception ex)
        { throw new PacketFormatException(ex.getMessage()); }
    }

    public void readFrom(SmiasPacket cmd) throws PacketFormatException
    {
        try
        {
            userId=cmd.readString();
            errorStatus=cmd.readInt();
        }
        catch(Exception ex)
        { throw new PacketFormatException(ex.getMessage()); }
    }

}
