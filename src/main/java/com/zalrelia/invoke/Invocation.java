/*
 * Carries one remote method call or its reply: a sequence number, target object id, operation
 * name, success flag and result value, on top of the inherited message data. writeTo and readFrom
 * handle these fields in the same fixed order after the base fields, so the two methods must
 * change together. Named parameters go through the inherited string, integer and long property
 * methods.
 */
package com.zalrelia.invoke;

import com.zalrelia.BaseMessage;
import com.zalrelia.StreamUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Generic method invocation instance, used
 * to invoke remote methods.
 */
public class Invocation extends BaseMessage
{
   /**
    * Set when the object is created; neither writeTo nor readFrom carries it.
    */
   private long timestamp = System.currentTimeMillis();
   private int sequenceNumber;
   private String objectId;
   private String operation;
   private boolean success;
   private Object value;

   public void finalize()
   {
      super.finalize();
      objectId = null;
      operation = null;
   }
   
   public int getSequenceNumber()
   {
      return sequenceNumber;
   }
   
   public void setSequenceNumber(int value)
   {
      sequenceNumber = value;
   }
   
   public String getObjectId()
   {
      return objectId;
   }
   
   public void setObjectId(String value)
   {
      objectId = value;
   }
   
   /**
    * There is no setter here, so operation is only filled in by readFrom.
    */
   public String getOperation()
   {
      return operation;
   }
   
   public boolean isSuccess()
   {
      return success;
   }
   
   public void setSuccess(boolean value)
   {
      success = value;
   }
   
   
   public Object getValue()
   {
      return value;
   }
   
   public void setValue(Object value2)
   {
      this.value = value2;
   }

   public String getString(String name, String defaultValue)
   {
      return getStringProperty(name, defaultValue);
   }

   public int getIntParameter(String name, int defaultValue)
   {
      return getIntegerProperty(name, defaultValue);
   }

   public void putValue(String name, long value2)
   {
      setLongProperty(name, value2);
   }

   public void putValue(String name, String value2)
   {
      setStringProperty(name, value2);
   }
   
   public void readFrom(DataInputStream in)
    throws IOException
   {
      // Base fields come first, as in writeTo; any change to the order below must be mirrored in
      // writeTo, or later reads misalign.
      super.readFrom(in);
      // read sequence number
      sequenceNumber = in.readInt();
      // read object id and operation
      Object value = StreamUtil.readTypedValue(in);
      // A null id is accepted and leaves objectId at its previous value, while any non-String
      // value aborts the read with an IOException.
      if (value != null) {
         if (value instanceof String) {
            objectId = (String) value;
         } else {
            throw new IOException("invalid type of id");
         }
      }
      Object value2 = StreamUtil.readTypedValue(in);
      if (value2 != null) {
         if (value2 instanceof String) {
            operation = (String) value2;
         } else {
            throw new IOException("invalid type of operation");
         }
      }
      success = in.readBoolean();
      // The result is stored as read, with no type check, and may be null.
      Object result = StreamUtil.readTypedValue(in);
      this.value = result;
   }

   public void writeTo(DataOutputStream out)
    throws IOException
   {
      super.writeTo(out);
      out.writeInt(sequenceNumber);
      StreamUtil.writeTypedValue(out, objectId);
      StreamUtil.writeTypedValue(out, operation);
      out.writeBoolean(success);
      StreamUtil.writeTypedValue(out, value);
   }
}
