/*
 * Carries the reply to a deliver, command id 0x80000003. The body is a 10-octet msgId followed by
 * a 4-octet status, 14 octets in all, read and written in that order.
 */
package com.zalrelia.packet.smgp;

import com.zalrelia.HexUtil;
import com.zalrelia.SimpleLogger;
import com.zalrelia.packet.PacketFormatException;

import java.io.PrintWriter;

public class DeliverResponse extends Packet{
    public byte[] msgId = null;                  //10 Octets
    public int status   = 0;                     //4 Octets

    public DeliverResponse(int seq)
    {
        super(0x80000003, seq);
    }

    public DeliverResponse(Packet packet)
    {
        super(packet);
    }

    /**
     * Only msgId is checked; any status value passes, and dump labels unknown codes through
     * StatusCode.describeStatus.
     */
    public boolean isValid()
    {
        if(msgId == null || msgId.length != 10)
        {
            SimpleLogger.log("SMGPDeliverResponse.isValid : invalid msg_id !", 4672924418048L);
            return false;
        }//end if
        return true;
    }

    public void beforeWrite()
        throws PacketFormatException
    {
        try
        {
            // msgId comes first as a 10-octet field, then status as a 4-octet int, matching
            // afterRead.
            writeFixedBytes(10, msgId);
            writeInt(status);
        }
        catch(Exception e)
        {
            throw new PacketFormatException(e.getMessage());
        }//end catch
    }

    public void afterRead()
        throws PacketFormatException
    {
        try
        {
            msgId   = readBytes(10);
            status  = readInt();
        }
        catch(Exception e)
        {
            throw new PacketFormatException(e.getMessage());
        }//end catch
    }

    /**
     * Status is shown as the number and its label, so 12 becomes "12 (duplicate sequence id)".
     */
    public void dump(PrintWriter pw)
    {
        pw.println("SMGPDeliverResponse.dump : show parameters !");
        pw.println("\tmsg_id = 0x" + HexUtil.toHex(msgId));
        pw.println("\tstatus = " + status + " (" + StatusCode.describeStatus(status) + ")");
    }
}
