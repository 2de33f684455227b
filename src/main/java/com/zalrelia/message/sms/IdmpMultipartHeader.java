package com.zalrelia.message.sms;

import com.zalrelia.SimpleLogger;
import com.zalrelia.message.Message3;
import com.zalrelia.message.MultipartHeader;
import com.zalrelia.packet.idmp.BindResponse;
import com.zalrelia.packet.idmp.DataRequest;
import com.zalrelia.packet.idmp.DataResponse;
import com.zalrelia.packet.idmp.IdmpResponse;
import com.zalrelia.packet.idmp.IdmpServiceConfirm;
import com.zalrelia.packet.idmp.IdmpUserCancel;
import com.zalrelia.packet.idmp.QueryPacket;

import java.io.PrintWriter;

public class IdmpMultipartHeader extends SmsMultipartBase
{
    public IdmpMultipartHeader(Message3 owner)
    {
        super(owner);
    }

    protected void putRequestNodeId(DataRequest packet)
    {
        getMessage().setProperty("node_id", packet.enterpriseId);
    }

    protected void putResponseNodeId(DataResponse packet)
    {
        getMessage().setProperty("node_id", packet.enterpriseId);
    }

    protected void readRequestNodeId(DataRequest packet)
    {
    }

    protected void readResponseNodeId(DataResponse packet)
    {
    }

    protected void readServiceConfirmStatus(IdmpServiceConfirm packet)
    {
    }

    protected void readQueryStatus(QueryPacket packet)
    {
    }

    protected void readUserCancelStatus(IdmpUserCancel packet)
    {
    }

    public void setIdmpPacket(IdmpResponse packet)
    {
        if (packet instanceof DataRequest)
            putRequestNodeId((DataRequest) packet);
        else
        if (packet instanceof DataResponse)
            putResponseNodeId((DataResponse) packet);
        else
        if (packet instanceof IdmpServiceConfirm);
        else
        if (packet instanceof QueryPacket);
        else
        if (packet instanceof IdmpUserCancel);
        else
        if (packet instanceof BindResponse);
        else
            SimpleLogger.log(new StringBuffer("IDMPMultipartHeader.setIDMPPacket : packet(").append(packet.getClass().getName()).append(") not supported !").toString(), -9205357638345293824L);
    }

    public void getIdmpPacket(IdmpResponse packet)
    {
        if (packet instanceof DataRequest)
            readRequestNodeId((DataRequest) packet);
        else
        if (packet instanceof DataResponse)
            readResponseNodeId((DataResponse) packet);
        else
        if (packet instanceof IdmpServiceConfirm)
            readServiceConfirmStatus((IdmpServiceConfirm) packet);
        else
        if (packet instanceof QueryPacket)
            readQueryStatus((QueryPacket) packet);
        else
        if (packet instanceof IdmpUserCancel)
            readUserCancelStatus((IdmpUserCancel) packet);
        else
            SimpleLogger.log(new StringBuffer("IDMPMultipartHeader.getPacket : packet(").append(packet.getClass().getName()).append(") not supported !").toString(), -9205357638345293824L);
    }

    public void dump(PrintWriter pw)
    {
        pw.println("IDMPMultipartBody.dump : dump IDMP multipart body !");
        MultipartHeader.dumpHeader(pw, this);
    }
}
