/*
 * Encodes and decodes the SMIAS submit response. The body is a message id string, a one-byte
 * count, and that many FailedUser entries, each of which writes or reads itself through this
 * packet. dump prints each failed recipient's id with a described error status.
 */
package com.zalrelia.packet.smias;

import com.zalrelia.packet.PacketFormatException;

// 提交短信响应
public class SmiasSubmitResponsePacket extends SmiasPacket
{
    public SmiasSubmitResponsePacket(int sequence)
    { super(-2147483644, sequence); }

    public SmiasSubmitResponsePacket(SmiasPacket cmd)
    {  super(cmd); }

    public void finalize()
    {
        super.finalize();

        msgId = null;
        failedUsers = null;
    }

    public void beforeWrite() throws PacketFormatException
    {
        try
        {
            writeString(msgId);
            // The count written is failedUsersCount, not the array length. The array must hold at
            // least that many non-null entries, or the loop fails and the failure surfaces as
            // PacketFormatException.
            writeByte(failedUsersCount);

            for(int i=0; i<failedUsersCount; i++)
            {
                failedUsers[i].writeTo(this);
            }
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
            msgId = readString();
            // The count is a signed byte. A wire value above 127 reads as negative, the array
            // allocation below then throws, and that becomes a PacketFormatException.
            failedUsersCount = readByte();
            // A fresh array sized from the count replaces any earlier one, so a count of 0 leaves
            // an empty array rather than null.
            failedUsers = new FailedUser[failedUsersCount];

            for(int i=0; i<failedUsersCount; i++)
            {
                failedUsers[i] = new FailedUser();
                failedUsers[i].readFrom(this);
            }
        }
        catch(Exception ex)
        {
            throw new PacketFormatException(ex.getMessage());
        }
    }

    public void dump(java.io.PrintWriter tty)
    {
        tty.println("SMIASSubmitResponse.dump : show parameters !");
        tty.println("\tmsg_id = \"" + msgId + "\"");
        tty.println("\tfailed_users_count = " + failedUsersCount);

        // This depends on the same count/array agreement as beforeWrite. After afterRead it always
        // holds.
        for(int i=0; i<failedUsersCount; i++)
        {
            tty.println("\tfailed_user[" + i + "] = \"" + failedUsers[i].userId +
                        "\" (" + SmiasErrorCodes.describe(failedUsers[i].errorStatus) + ")");
        }
    }

    // 短信的标识
    public String msgId = null;
    // 提交失败的接收方个数
    public byte failedUsersCount = 0;
    public FailedUser failedUsers[] = null;
}
