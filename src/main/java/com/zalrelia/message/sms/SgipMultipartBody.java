/*
 * Keeps SGIP-specific header values for a multipart part as properties of the owning message and
 * of its MessageService, which is created on the first write. setSgipPacket copies fields from
 * submit, deliver and report packets into those properties. getSgipPacket copies them back into
 * submit and report packets, using defaults for anything never stored. A report's state comes from
 * the message's delivery status, and its error code from the delivery result.
 */
package com.zalrelia.message.sms;

import com.zalrelia.BaseMessage;
import com.zalrelia.SimpleLogger;
import com.zalrelia.message.Message3;
import com.zalrelia.message.MessageService;
import com.zalrelia.message.MultipartHeader;
import com.zalrelia.packet.sgip.SGIPBasePacket;
import com.zalrelia.packet.sgip.SgipDeliver;
import com.zalrelia.packet.sgip.SgipReport;
import com.zalrelia.packet.sgip.SgipPacket;
import com.zalrelia.packet.sgip.SgipSubmit;

import java.io.PrintWriter;

public class SgipMultipartBody extends SmsMultipartBase
{
    public SgipMultipartBody(Message3 owner)
    {
        super(owner);
    }

    /**
     * Returns the delivery result narrowed to a byte, so values above 127 wrap; for example, 200
     * becomes -56.
     */
    public byte getSequence()
    {
        return (byte) getMessage().getDeliveryResult();
    }

    /**
     * Without a MessageService the value is 2. With a service but no stored special_byte, it is 3
     * when the service bills on delivery and 2 otherwise.
     */
    public byte getSpecialByte()
    {
        MessageService message = getMessage().getMessageService();
        if (message != null)
            return message.getProperty("special_byte", message.isDeliveryBill() ? (byte) 3 : 2);
        else
            return 2;
    }

    /**
     * Creates and attaches a MessageService when the message has none, so later getters read the
     * stored value instead of a default; setGivenValue and setAgentFlag follow the same rule.
     */
    public void setSpecialByte(byte specialId)
    {
        MessageService message = getMessage().getMessageService();
        if (message == null)
        {
            message = new MessageService();
            getMessage().setMessageService(message);
        }
        message.setProperty("special_byte", specialId);
    }

    /**
     * Gives "000000" both when there is no MessageService and when given_value was never set.
     */
    public String getGivenValue()
    {
        BaseMessage body = getMessage().getMessageService();
        if (body != null)
            return body.getProperty("given_value", "000000");
        else
            return "000000";
    }

    public void setGivenValue(String given)
    {
        MessageService message = getMessage().getMessageService();
        if (message == null)
        {
            message = new MessageService();
            getMessage().setMessageService(message);
        }
        message.setProperty("given_value", given);
    }

    /**
     * Gives 1 in the same two cases.
     */
    public byte getAgentFlag()
    {
        BaseMessage header = getMessage().getMessageService();
        if (header != null)
            return header.getProperty("agent_flag", (byte) 1);
        else
            return 1;
    }

    public void setAgentFlag(byte agent)
    {
        MessageService message = getMessage().getMessageService();
        if (message == null)
        {
            message = new MessageService();
            getMessage().setMessageService(message);
        }
        message.setProperty("agent_flag", agent);
    }

    /**
     * Node id and message type go to the message itself; special byte, given value and agent flag
     * go to its MessageService. readBindFields reads back everything except node_id.
     */
    protected void putBindFields(SgipSubmit command)
    {
        getMessage().setProperty("node_id", command.nodeId);
        setSpecialByte(command.moRelateToMtFlag);
        setGivenValue(command.givenValue);
        setAgentFlag(command.agentFlag);
        getMessage().setProperty("message_type", command.messageType);
    }

    protected void putNodeIdField(SgipDeliver packet)
    {
        getMessage().setProperty("node_id", packet.nodeId);
    }

    protected void putReportFields(SgipReport request)
    {
        getMessage().setProperty("node_id", request.nodeId);
        getMessage().setProperty("time_stamp", request.nodeId);
        getMessage().setProperty("report_type", request.reportType);
    }

    protected void readBindFields(SgipSubmit command)
    {
        command.moRelateToMtFlag = getSpecialByte();
        command.givenValue = getGivenValue();
        command.agentFlag = getAgentFlag();
        command.messageType = getMessage().getProperty("message_type", (byte) 0);
    }

    /**
     * A missing node_id or report_type reads as 0.
     */
    protected void readReportFields(SgipReport request)
    {
        request.nodeId = getMessage().getProperty("node_id", 0);
        request.reportType = getMessage().getProperty("report_type", (byte) 0);
        String status = getMessage().getDeliveryStatus();
        // Status matches ignoring case: DELIVRD gives state 0, ACCEPTD or ENROUTE gives 1, and
        // anything else gives 2, including a null or empty status. For example, "enroute" gives 1.
        if (status != null && status.length() > 0)
            if (status.equalsIgnoreCase("DELIVRD"))
                request.state = 0;
            else
            if (status.equalsIgnoreCase("ACCEPTD") || status.equalsIgnoreCase("ENROUTE"))
                request.state = 1;
            else
                request.state = 2;
        else
            request.state = 2;
        // The error code is the delivery result narrowed to a byte by getSequence.
        request.errorCode = getSequence();
    }

    /**
     * Other SGIPBasePacket types are accepted with nothing stored; only packets outside that class
     * are logged.
     */
    public void setSgipPacket(SgipPacket packet)
    {
        if (packet instanceof SgipSubmit)
            putBindFields((SgipSubmit) packet);
        else
        if (packet instanceof SgipDeliver)
            putNodeIdField((SgipDeliver) packet);
        else
        if (packet instanceof SgipReport)
            putReportFields((SgipReport) packet);
        else
        if (packet instanceof SGIPBasePacket)
            ;
        else
            SimpleLogger.log(new StringBuffer("SGIPMultipartHeader.setSGIPPacket : packet(").append(packet.getClass().getName()).append(") not supported !").toString(), -9205357638345293824L);
    }

    /**
     * Deliver packets get nothing back in this direction.
     */
    public void getSgipPacket(SgipPacket packet)
    {
        if (packet instanceof SgipSubmit)
            readBindFields((SgipSubmit) packet);
        else
        if (packet instanceof SgipDeliver)
            ;
        else
        if (packet instanceof SgipReport)
            readReportFields((SgipReport) packet);
        else
            SimpleLogger.log(new StringBuffer("SGIPMultipartHeader.getPacket : packet(").append(packet.getClass().getName()).append(") not supported !").toString(), -9205357638345293824L);
    }

    public void dump(PrintWriter pw)
    {
        pw.println("SGIPMultipartBody.dump : dump SGIP multipart body !");
        MultipartHeader.dumpHeader(pw, this);
    }
}
