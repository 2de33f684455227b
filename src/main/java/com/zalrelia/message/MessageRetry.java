/*
 * Keeps two retry counters, one for transmission and one for reporting, on top of the base message
 * fields, and carries them through the typed binary stream and a text dump. Both counters start at
 * -1 and keep that value until set or read. writeFields sends the base fields, then transmit
 * retry, then report retry, and readFields must take them in that same order.
 */
package com.zalrelia.message;

import com.zalrelia.BaseMessage;
import com.zalrelia.StreamUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

/**
  * 消息处理尝试次数
  *
  * @see         com.zalrelia.BaseMessage
  */
public class MessageRetry extends BaseMessage
{
    /**
    * 发送重试次数
    */
    private int transmitRetry = -1;

    /**
    * 报告重试次数
    */
    private int reportRetry = -1;

    /**
    * @see #transmitRetry
    */
    public int getTransmitRetry()
    {
        return this.transmitRetry;
    }
    /**
    * @see #transmitRetry
    */
    public void setTransmitRetry(int transmitRetry)
    {
        this.transmitRetry = transmitRetry;
    }

    /**
    * @see #reportRetry
    */
    public int getReportRetry()
    {
        return this.reportRetry;
    }
    /**
    * @see #reportRetry
    */
    public void setReportRetry(int reportRetry)
    {
        this.reportRetry = reportRetry;
    }

    public void readFields(DataInputStream is) throws IOException
    {
        super.readFrom(is);
        // A null value keeps the counter's current value, so a stream without it leaves -1 on a
        // new object; a value that is not an Integer aborts with IOException after any earlier
        // field was already set.
        Object value = StreamUtil.readTypedValue(is);
        if (value != null)
        {
            if (value instanceof Integer)
            {
                this.transmitRetry = ((Integer) value).intValue();
            }
            else
            {
                throw new IOException("invalid type of transmit retry");
            }
        }
        value = StreamUtil.readTypedValue(is);
        if (value != null)
        {
            if (value instanceof Integer)
            {
                this.reportRetry = ((Integer) value).intValue();
            }
            else
            {
                throw new IOException("invalid type of report retry");
            }
        }
    }

    public void writeFields(DataOutputStream os) throws IOException
    {
        super.writeTo(os);
        // Both counters are always written, -1 included, as boxed Integers, so readFields sees the
        // type it checks for.
        StreamUtil.writeTypedValue(os, (Object) new Integer(this.transmitRetry));
        StreamUtil.writeTypedValue(os, (Object) new Integer(this.reportRetry));
    }

    public void dump(PrintWriter writer)
    {
        writer.println("MessageRetry.dump : dump retry !");
        MessageRetry.dumpRetry(writer, this);
    }

    public static void dumpRetry(PrintWriter writer, MessageRetry retry)
    {
        BaseMessage.dumpMessage(writer, retry);
        writer.println("\ttransmitRetry = " + retry.getTransmitRetry());
        writer.println("\treportRetry = " + retry.getReportRetry());
    }
}
