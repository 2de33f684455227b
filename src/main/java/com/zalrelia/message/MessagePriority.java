/*
 * Carries one integer priority on top of the base message fields and moves it through a typed
 * binary stream and a text dump. readFields and writeFields first hand off to the base class, so
 * the base fields come before the priority on the wire, and both methods must keep that same
 * order.
 */
package com.zalrelia.message;

import com.zalrelia.BaseMessage;
import com.zalrelia.StreamUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

/**
  * 消息优先级
  *
  * @see         com.zalrelia.BaseMessage
  */
public class MessagePriority extends BaseMessage 
{
    /**
    * 消息优先级
    */
    private int priority;

    /**
    * @see #priority
    */
    public int getPriority()
    {
        return this.priority;
    }
    /**
    * @see #priority
    */
    public void setPriority(int priority)
    {
        this.priority = priority;
    }

    public void readFields(DataInputStream is) throws IOException
    {
        super.readFrom(is);
        // A null value leaves the current priority unchanged, which is 0 on a new object; any
        // value that is not an Integer fails the whole read.
        Object value = StreamUtil.readTypedValue(is);
        if (value != null)
        {
            if (value instanceof Integer)
            {
                this.priority = ((Integer) value).intValue();
            }
            else
            {
                throw new IOException("invalid type of priority");
            }
        }
    }

    public void writeFields(DataOutputStream os) throws IOException
    {
        super.writeTo(os);
        StreamUtil.writeTypedValue(os, (Object) new Integer(this.priority));
    }

    public void dump(PrintWriter writer)
    {
        writer.println("MessagePriority.dump : dump priority !");
        MessagePriority.dumpPriority(writer, this);
    }

    public static void dumpPriority(PrintWriter writer, MessagePriority priority)
    {
        BaseMessage.dumpMessage(writer, priority);
        writer.println("\tpriority = " + priority.getPriority());
    }
}
