package com.zalrelia.message.sms;

import com.zalrelia.SimpleLogger;
import com.zalrelia.message.Message3;
import com.zalrelia.message.Multipart;
import com.zalrelia.message.MultipartHeader;
import com.zalrelia.packet.idmp.BindResponse;
import com.zalrelia.packet.idmp.DataRequest;
import com.zalrelia.packet.idmp.DataResponse;
import com.zalrelia.packet.idmp.IdmpResponse;
import com.zalrelia.packet.idmp.IdmpServiceConfirm;
import com.zalrelia.packet.idmp.IdmpUserCancel;
import com.zalrelia.packet.idmp.QueryPacket;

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

    public void setIdmpPacket(IdmpResponse packet)
    {
        IdmpMultipartHeader header = (IdmpMultipartHeader) getHeader();
        if (header == null)
        {
            header = (IdmpMultipartHeader) createHeader();
            setHeader(header);
        }
        header.setIdmpPacket(packet);
        if (packet instanceof DataRequest)
            loadFromIdmpD((DataRequest) packet);
        else
        if (packet instanceof DataResponse)
            loadFromIdmpK((DataResponse) packet);
        else
        if (packet instanceof IdmpServiceConfirm)
            loadFromIdmpS((IdmpServiceConfirm) packet);
        else
        if (packet instanceof QueryPacket)
            loadFromIdmpO((QueryPacket) packet);
        else
        if (packet instanceof IdmpUserCancel)
            loadFromIdmpV((IdmpUserCancel) packet);
        else
        if (!(packet instanceof BindResponse))
            SimpleLogger.log(new StringBuffer("IDMPMultipart.setIDMPPacket : packet(").append(packet.getClass().getName()).append(") not supported !").toString(), -9205357638345293824L);
    }

    public void getIdmpPacket(IdmpResponse packet)
    {
        IdmpMultipartHeader header = (IdmpMultipartHeader) getHeader();
        if (header == null)
        {
            header = (IdmpMultipartHeader) createHeader();
            setHeader(header);
        }
        header.getIdmpPacket(packet);
        if (packet instanceof DataRequest)
            storeToIdmpD((DataRequest) packet);
        else
        if (packet instanceof DataResponse)
            storeToIdmpK((DataResponse) packet);
        else
        if (packet instanceof IdmpServiceConfirm)
            storeToIdmpS((IdmpServiceConfirm) packet);
        else
        if (packet instanceof QueryPacket)
            storeToIdmpO((QueryPacket) packet);
        else
        if (packet instanceof IdmpUserCancel)
            storeToIdmpV((IdmpUserCancel) packet);
        else
            SimpleLogger.log(new StringBuffer("IDMPMultipart.getPacket : packet(").append(packet.getClass().getName()).append(") not supported !").toString(), -9205357638345293824L);
    }
}
