/*
 * Moves fields between IDMP packets and an SMS multipart part. setIdmpPacket first has an
 * IdmpMultipartHeader record header-level values, then fills the part through the inherited
 * loadFrom methods chosen by packet type. getIdmpPacket runs the other way: the header fills the
 * packet, then the inherited storeTo methods do. Both create and attach the header on first use,
 * so either can be called on a fresh part.
 */
package com.zalrelia.message.sms;

import com.zalrelia.SimpleLogger;
import com.zalrelia.message.Message3;
import com.zalrelia.message.Multipart;
import com.zalrelia.message.MultipartHeader;
import com.zalrelia.packet.idmp.IdmpGeneralResponse;
import com.zalrelia.packet.idmp.IdmpService;
import com.zalrelia.packet.idmp.IdmpCancelService;
import com.zalrelia.packet.idmp.IdmpPacket;
import com.zalrelia.packet.idmp.IdmpServiceConfirm;
import com.zalrelia.packet.idmp.IdmpUserCancel;
import com.zalrelia.packet.idmp.IdmpUserService;

public class IdmpMultipart extends SmsMultipart
{
    public IdmpMultipart(Message3 owner)
    {
        super(owner);
    }

    public MultipartHeader createHeader()
    {
        return new IdmpMultipartHeader(getOwner());
    }

    public Multipart createPart()
    {
        return new IdmpMultipart(getOwner());
    }

    /**
     * The existing header must be an IdmpMultipartHeader or null; any other header type makes the
     * cast throw ClassCastException.
     */
    public void setIdmpPacket(IdmpPacket packet)
    {
        IdmpMultipartHeader header = (IdmpMultipartHeader) getHeader();
        if (header == null)
        {
            header = (IdmpMultipartHeader) createHeader();
            setHeader(header);
        }
        header.setIdmpPacket(packet);
        // Only the first matching branch runs. An IdmpGeneralResponse loads nothing into the part,
        // and any other unlisted type is only logged. A null packet reaches the header's logging
        // branch, where getClass throws NullPointerException.
        if (packet instanceof IdmpService)
            loadFromIdmpService((IdmpService) packet);
        else
        if (packet instanceof IdmpCancelService)
            loadFromIdmpCancelService((IdmpCancelService) packet);
        else
        if (packet instanceof IdmpServiceConfirm)
            loadFromIdmpServiceConfirm((IdmpServiceConfirm) packet);
        else
        if (packet instanceof IdmpUserService)
            loadFromIdmpUserService((IdmpUserService) packet);
        else
        if (packet instanceof IdmpUserCancel)
            loadFromIdmpUserCancel((IdmpUserCancel) packet);
        else
        if (!(packet instanceof IdmpGeneralResponse))
            SimpleLogger.log(new StringBuffer("IDMPMultipart.setIDMPPacket : packet(").append(packet.getClass().getName()).append(") not supported !").toString(), -9205357638345293824L);
    }

    /**
     * Fills the given packet in place instead of returning a new one.
     */
    public void getIdmpPacket(IdmpPacket packet)
    {
        IdmpMultipartHeader header = (IdmpMultipartHeader) getHeader();
        if (header == null)
        {
            header = (IdmpMultipartHeader) createHeader();
            setHeader(header);
        }
        header.getIdmpPacket(packet);
        // Unlike setIdmpPacket, this chain has no IdmpGeneralResponse branch, so such a packet is
        // logged as unsupported along with any other unlisted type.
        if (packet instanceof IdmpService)
            storeToIdmpService((IdmpService) packet);
        else
        if (packet instanceof IdmpCancelService)
            storeToIdmpCancelService((IdmpCancelService) packet);
        else
        if (packet instanceof IdmpServiceConfirm)
            storeToIdmpServiceConfirm((IdmpServiceConfirm) packet);
        else
        if (packet instanceof IdmpUserService)
            storeToIdmpUserService((IdmpUserService) packet);
        else
        if (packet instanceof IdmpUserCancel)
            storeToIdmpUserCancel((IdmpUserCancel) packet);
        else
            SimpleLogger.log(new StringBuffer("IDMPMultipart.getPacket : packet(").append(packet.getClass().getName()).append(") not supported !").toString(), -9205357638345293824L);
    }
}
