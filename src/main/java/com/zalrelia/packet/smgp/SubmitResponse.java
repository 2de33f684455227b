/*
 * Carries the reply to a submit, command id 0x80000002. The body is a 10-octet msgId followed by a
 * 4-octet status, 14 octets in all, handled like the deliver response apart from the command id
 * and log text.
 */
package com.zalrelia.packet.smgp;

import com.zalrelia.HexUtil;
import com.zalrelia.SimpleLogger;
import com.zalrelia.packet.PacketFormatException;

import java.io.PrintWriter;

public class SubmitResponse extends Packet{
    public byte[] msgId = null;                  //10 Octets
    public int status   = 0;                     //4 Octets

    public SubmitResponse(int seq)
    {
        super(0x80000002, seq);
    }

    public SubmitResponse(Packet packet)
    {
        super(packet);
    }

    /**
     * Only msgId is validated; status is sent as it is.
     */
    public boolean isValid()
    {
        if(msgId == null || msgId.length != 10)
        {
            SimpleLogger.log("SMGPSubmitResponse.isValid : invalid msg_id !", 2473901162496L);
            return false;
        }//end if
        return true;
    }

    public void beforeWrite()
        throws PacketFormatException
    {
        try
        {
            // The id must come first and the status second, the same order afterRead reads them.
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

    public void dump(PrintWriter pw)
    {
        pw.println("SMGPSubmitResponse.dump : show parameters !");
        pw.println("\tmsg_id = 0x" + HexUtil.toHex(msgId));
        // For example, status 0 prints as "0 (success)".
        pw.println("\tstatus = " + status + " (" + StatusCode.describeStatus(status) + ")");
    }
}
