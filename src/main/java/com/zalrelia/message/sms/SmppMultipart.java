package com.zalrelia.message.sms;

import com.zalrelia.SimpleLogger;
import com.zalrelia.message.Message3;
import com.zalrelia.message.Multipart;
import com.zalrelia.message.MultipartHeader;
import com.zalrelia.packet.smpp.FlaggedPacket;
import com.zalrelia.packet.smpp.SmResponse;
import com.zalrelia.packet.smpp.SmppResponsePacket;

public class SmppMultipart extends SmsMultipart
{
    public SmppMultipart(Message3 owner)
    {
        super(owner);
    }

    public MultipartHeader createHeader()
    {
        return new SmppMultipartBody(getOwner());
    }

    public Multipart createPart()
    {
        return new SmppMultipart(getOwner());
    }

    /**
     * Creates the header on first use, and the header takes the packet first. Only a FlaggedPacket
     * then loads body fields. An SmResponse reaches only the header. Other types are logged.
     */
    public void setSmppPacket(SmppResponsePacket packet)
    {
        SmppMultipartBody header = (SmppMultipartBody) getHeader();
        if (header == null)
        {
            header = (SmppMultipartBody) createHeader();
            setHeader(header);
        }
        header.setSmppPacket(packet);
        if (packet instanceof FlaggedPacket)
            loadFromSmpp((FlaggedPacket) packet);
        else
        if (packet instanceof SmResponse)
            ;
        else
            SimpleLogger.log(new StringBuffer("SMPPMultipart.setSMPPPacket : packet(").append(packet.getClass().getName()).append(") not supported !").toString(), -9205357638345293824L);
    }

    /**
     * Only a FlaggedPacket gets body fields back. An SmResponse, accepted by setSmppPacket, is
     * logged here.
     */
    public void getSmppPacket(SmppResponsePacket packet)
    {
        SmppMultipartBody header = (SmppMultipartBody) getHeader();
        if (header == null)
        {
            header = (SmppMultipartBody) createHeader();
            setHeader(header);
        }
        header.getSmppPacket(packet);
        if (packet instanceof FlaggedPacket)
            storeToSmpp((FlaggedPacket) packet);
        else
            SimpleLogger.log(new StringBuffer("SMPPMultipart.getPacket : packet(").append(packet.getClass().getName()).append(") not supported !").toString(), -9205357638345293824L);
    }
}
