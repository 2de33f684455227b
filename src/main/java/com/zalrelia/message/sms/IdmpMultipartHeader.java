/*
 * Handles the header side of IDMP packet mapping for an SMS multipart part. setIdmpPacket stores
 * the enterprise id of a service or cancel-service packet as the owning message's node_id
 * property; the other accepted types store nothing. getIdmpPacket sends each packet type to a
 * protected read hook, and every one of these hooks has an empty body in this class, so packets
 * come back unchanged.
 */
package com.zalrelia.message.sms;

import com.zalrelia.SimpleLogger;
import com.zalrelia.message.Message3;
import com.zalrelia.message.MultipartHeader;
import com.zalrelia.packet.idmp.IdmpGeneralResponse;
import com.zalrelia.packet.idmp.IdmpService;
import com.zalrelia.packet.idmp.IdmpCancelService;
import com.zalrelia.packet.idmp.IdmpPacket;
import com.zalrelia.packet.idmp.IdmpServiceConfirm;
import com.zalrelia.packet.idmp.IdmpUserCancel;
import com.zalrelia.packet.idmp.IdmpUserService;

import java.io.PrintWriter;

public class IdmpMultipartHeader extends SmsMultipartBase
{
    public IdmpMultipartHeader(Message3 owner)
    {
        super(owner);
    }

    /**
     * Both put methods write the same node_id property, so the packet set last decides its value.
     */
    protected void putServiceNodeId(IdmpService packet)
    {
        getMessage().setProperty("node_id", packet.enterpriseId);
    }

    protected void putCancelServiceNodeId(IdmpCancelService packet)
    {
        getMessage().setProperty("node_id", packet.enterpriseId);
    }

    protected void readServiceNodeId(IdmpService packet)
    {
    }

    protected void readCancelServiceNodeId(IdmpCancelService packet)
    {
    }

    protected void readServiceConfirmStatus(IdmpServiceConfirm packet)
    {
    }

    protected void readUserServiceStatus(IdmpUserService packet)
    {
    }

    protected void readUserCancelStatus(IdmpUserCancel packet)
    {
    }

    /**
     * Confirm, user-service, user-cancel and general-response packets are accepted with nothing
     * stored; only types outside the list reach the log call.
     */
    public void setIdmpPacket(IdmpPacket packet)
    {
        if (packet instanceof IdmpService)
            putServiceNodeId((IdmpService) packet);
        else
        if (packet instanceof IdmpCancelService)
            putCancelServiceNodeId((IdmpCancelService) packet);
        else
        if (packet instanceof IdmpServiceConfirm);
        else
        if (packet instanceof IdmpUserService);
        else
        if (packet instanceof IdmpUserCancel);
        else
        if (packet instanceof IdmpGeneralResponse);
        else
            SimpleLogger.log(new StringBuffer("IDMPMultipartHeader.setIDMPPacket : packet(").append(packet.getClass().getName()).append(") not supported !").toString(), -9205357638345293824L);
    }

    /**
     * No branch here accepts IdmpGeneralResponse, so such a packet is logged as unsupported,
     * although setIdmpPacket accepts it silently.
     */
    public void getIdmpPacket(IdmpPacket packet)
    {
        if (packet instanceof IdmpService)
            readServiceNodeId((IdmpService) packet);
        else
        if (packet instanceof IdmpCancelService)
            readCancelServiceNodeId((IdmpCancelService) packet);
        else
        if (packet instanceof IdmpServiceConfirm)
            readServiceConfirmStatus((IdmpServiceConfirm) packet);
        else
        if (packet instanceof IdmpUserService)
            readUserServiceStatus((IdmpUserService) packet);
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
