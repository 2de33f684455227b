/*
 * Maps SGIP packets onto an SMS multipart part and back, with SgipMultipartBody as the part's
 * header. setSgipPacket has the body record packet fields in the owning message, then loads submit
 * and deliver packets into the part through inherited loadFrom methods. getSgipPacket has the body
 * fill the packet, then stores part fields into submit and deliver packets. Report packets touch
 * only the body in both directions, and the body is created and attached on first use.
 */
package com.zalrelia.message.sms;

import com.zalrelia.SimpleLogger;
import com.zalrelia.message.Message3;
import com.zalrelia.message.Multipart;
import com.zalrelia.message.MultipartHeader;
import com.zalrelia.packet.sgip.SGIPBasePacket;
import com.zalrelia.packet.sgip.SgipDeliver;
import com.zalrelia.packet.sgip.SgipReport;
import com.zalrelia.packet.sgip.SgipPacket;
import com.zalrelia.packet.sgip.SgipSubmit;

public class SgipMultipart extends SmsMultipart
{
    public SgipMultipart(Message3 owner)
    {
        super(owner);
    }

    public MultipartHeader createHeader()
    {
        return new SgipMultipartBody(getOwner());
    }

    public Multipart createPart()
    {
        return new SgipMultipart(getOwner());
    }

    /**
     * The existing header must be an SgipMultipartBody or null, since the cast is not checked.
     */
    public void setSgipPacket(SgipPacket packet)
    {
        SgipMultipartBody header = (SgipMultipartBody) getHeader();
        if (header == null)
        {
            header = (SgipMultipartBody) createHeader();
            setHeader(header);
        }
        header.setSgipPacket(packet);
        // Reports and other SGIPBasePacket instances load nothing into the part; only types
        // outside SGIPBasePacket are logged.
        if (packet instanceof SgipSubmit)
            loadFromSgipSubmit((SgipSubmit) packet);
        else
        if (packet instanceof SgipDeliver)
            loadFromSgipDeliver((SgipDeliver) packet);
        else
        if (packet instanceof SgipReport)
            ;
        else
        if (packet instanceof SGIPBasePacket)
            ;
        else
            SimpleLogger.log(new StringBuffer("SGIPMultipart.setSGIPPacket : packet(").append(packet.getClass().getName()).append(") not supported !").toString(), -9205357638345293824L);
    }

    public void getSgipPacket(SgipPacket packet)
    {
        SgipMultipartBody header = (SgipMultipartBody) getHeader();
        if (header == null)
        {
            header = (SgipMultipartBody) createHeader();
            setHeader(header);
        }
        header.getSgipPacket(packet);
        // This chain has no SGIPBasePacket branch, so a base packet that is not a submit, deliver
        // or report is logged as unsupported.
        if (packet instanceof SgipSubmit)
            storeToSgipSubmit((SgipSubmit) packet);
        else
        if (packet instanceof SgipDeliver)
            storeToSgipDeliver((SgipDeliver) packet);
        else
        if (packet instanceof SgipReport)
            ;
        else
            SimpleLogger.log(new StringBuffer("SGIPMultipart.getPacket : packet(").append(packet.getClass().getName()).append(") not supported !").toString(), -9205357638345293824L);
    }
}
