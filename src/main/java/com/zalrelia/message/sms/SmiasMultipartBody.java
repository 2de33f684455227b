/*
 * Records SMIAS packet fields as properties of the owning message for a multipart part. A submit
 * packet contributes its message mode, and a submit response contributes its failed-user list.
 * Deliver and deliver-response packets are accepted without storing anything. getSmiasPacket
 * accepts submit and deliver packets but writes nothing into them, and logs every other type.
 */
package com.zalrelia.message.sms;

import com.zalrelia.SimpleLogger;
import com.zalrelia.message.Message3;
import com.zalrelia.message.MultipartHeader;
import com.zalrelia.packet.smias.SmiasSubmitPacket;
import com.zalrelia.packet.smias.SmiasSubmitResponsePacket;
import com.zalrelia.packet.smias.SmiasDeliverPacket;
import com.zalrelia.packet.smias.SmiasDeliverResponsePacket;
import com.zalrelia.packet.smias.SmiasPacket;

import java.io.PrintWriter;

public class SmiasMultipartBody extends SmsMultipartBase
{
    public SmiasMultipartBody(Message3 owner)
    {
        super(owner);
    }

    protected void putMessageMode(SmiasSubmitPacket command)
    {
        getMessage().setProperty("message_mode", command.messageMode);
    }

    /**
     * Each failed user gets a property whose key includes its user id; a user id of 42 gives
     * failed_user[42].error_status, and a repeated id overwrites the earlier entry.
     * failedUsersCount is also the loop bound, so failedUsers must hold at least that many
     * entries, or the loop throws ArrayIndexOutOfBoundsException.
     */
    protected void putFailedUsers(SmiasSubmitResponsePacket command)
    {
        getMessage().setProperty("failed_users_count", command.failedUsersCount);
        for (int i = 0; i < command.failedUsersCount; i++)
            getMessage().setProperty(new StringBuffer("failed_user[").append(command.failedUsers[i].userId).append("].error_status").toString(), command.failedUsers[i].errorStatus);

    }

    public void setSmiasPacket(SmiasPacket packet)
    {
        if (packet instanceof SmiasSubmitPacket)
            putMessageMode((SmiasSubmitPacket) packet);
        else
        if (packet instanceof SmiasSubmitResponsePacket)
            putFailedUsers((SmiasSubmitResponsePacket) packet);
        else
        if (packet instanceof SmiasDeliverPacket);
        else
        if (packet instanceof SmiasDeliverResponsePacket);
        else
            SimpleLogger.log(new StringBuffer("SMIASMultipartHeader.setSMIASPacket : packet(").append(packet.getClass().getName()).append(") not supported !").toString(), -9205357638345293824L);
    }

    /**
     * Response packets have no branch here, so a submit or deliver response is logged as
     * unsupported.
     */
    public void getSmiasPacket(SmiasPacket packet)
    {
        if (packet instanceof SmiasSubmitPacket);
        else
        if (packet instanceof SmiasDeliverPacket);
        else
            SimpleLogger.log(new StringBuffer("SMIASMultipartHeader.getPacket : packet(").append(packet.getClass().getName()).append(") not supported !").toString(), -9205357638345293824L);
    }

    public void dump(PrintWriter pw)
    {
        pw.println("SMIASMultipartBody.dump : dump SMIAS multipart body !");
        MultipartHeader.dumpHeader(pw, this);
    }
}
