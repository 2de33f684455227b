package com.zalrelia.message.sms;

import com.zalrelia.SimpleLogger;
import com.zalrelia.message.Message3;
import com.zalrelia.message.MultipartHeader;
import com.zalrelia.packet.smias.SmiasCommand4;
import com.zalrelia.packet.smias.SmiasCommand80000004;
import com.zalrelia.packet.smias.SmiasCommand5;
import com.zalrelia.packet.smias.SmiasCommand80000005;
import com.zalrelia.packet.smias.SmiasPacket;

import java.io.PrintWriter;

public class SmiasMultipartBody extends SmsMultipartBase
{
    public SmiasMultipartBody(Message3 owner)
    {
        super(owner);
    }

    protected void putMessageMode(SmiasCommand4 command)
    {
        getMessage().setProperty("message_mode", command.messageMode);
    }

    protected void putFailedUsers(SmiasCommand80000004 command)
    {
        getMessage().setProperty("failed_users_count", command.failedUsersCount);
        for (int i = 0; i < command.failedUsersCount; i++)
            getMessage().setProperty(new StringBuffer("failed_user[").append(command.failedUsers[i].userId).append("].error_status").toString(), command.failedUsers[i].errorStatus);

    }

    public void setSmiasPacket(SmiasPacket packet)
    {
        if (packet instanceof SmiasCommand4)
            putMessageMode((SmiasCommand4) packet);
        else
        if (packet instanceof SmiasCommand80000004)
            putFailedUsers((SmiasCommand80000004) packet);
        else
        if (packet instanceof SmiasCommand5);
        else
        if (packet instanceof SmiasCommand80000005);
        else
            SimpleLogger.log(new StringBuffer("SMIASMultipartHeader.setSMIASPacket : packet(").append(packet.getClass().getName()).append(") not supported !").toString(), -9205357638345293824L);
    }

    public void getSmiasPacket(SmiasPacket packet)
    {
        if (packet instanceof SmiasCommand4);
        else
        if (packet instanceof SmiasCommand5);
        else
            SimpleLogger.log(new StringBuffer("SMIASMultipartHeader.getPacket : packet(").append(packet.getClass().getName()).append(") not supported !").toString(), -9205357638345293824L);
    }

    public void dump(PrintWriter pw)
    {
        pw.println("SMIASMultipartBody.dump : dump SMIAS multipart body !");
        MultipartHeader.dumpHeader(pw, this);
    }
}
