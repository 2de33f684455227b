package com.zalrelia.message.sms;

import com.zalrelia.SimpleLogger;
import com.zalrelia.message.MultipartOwner;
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
    public IdmpMultipart(MultipartOwner owner)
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
            loadFromIdmpDataRequest((DataRequest) packet);
        else
        if (packet instanceof DataResponse)
            loadFromIdmpDataResponse((DataResponse) packet);
        else
        if (packet instanceof IdmpServiceConfirm)
            loadFromIdmpServiceConfirm((IdmpServiceConfirm) packet);
        else
        if (packet instanceof QueryPacket)
            loadFromIdmpQuery((QueryPacket) packet);
        else
        if (packet instanceof IdmpUserCancel)
            storeToIdmpUserCancel((IdmpUserCancel) packet);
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
            storeToIdmpDataRequest((DataRequest) packet);
        else
        if (packet instanceof DataResponse)
            storeToIdmpDataResponse((DataResponse) packet);
        else
        if (packet instanceof IdmpServiceConfirm)
            storeToIdmpServiceConfirm((IdmpServiceConfirm) packet);
        else
        if (packet instanceof QueryPacket)
            storeToIdmpQuery((QueryPacket) packet);
        else
        if (packet instanceof IdmpUserCancel)
            loadFromIdmpUserCancel((IdmpUserCancel) packet);
        else
            SimpleLogger.log(new StringBuffer("IDMPMultipart.getPacket : packet(").append(packet.getClass().getName()).append(") not supported !").toString(), -9205357638345293824L);
    }
}
