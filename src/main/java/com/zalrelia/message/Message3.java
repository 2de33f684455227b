package com.zalrelia.message;

import com.zalrelia.BannerUtil;
import com.zalrelia.HexUtil;
import com.zalrelia.StreamUtil;
import com.zalrelia.TimeStamp2;
import com.zalrelia.message.http.HttpMultipartBody;
import com.zalrelia.message.mime.MimeBody;
import com.zalrelia.message.mm7.MM7MultipartBody;
import com.zalrelia.message.mmbpp.MultipartBody;
import com.zalrelia.message.mms.MmsMultipartBody;
import com.zalrelia.message.sms.SmsMultipartBody;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Properties;

public class Message3
  extends Message2
{
  private long timestamp = System.currentTimeMillis();
  private long expiration;
  private String route;
  private GatewayAddress source;
  private GatewayAddress destination;
  private MessageBody body = new MessageBody(this);

  public void finalize()
  {
    super.finalize();
    this.route = null;
    this.source = null;
    this.destination = null;
    this.body = null;
  }

  public long getTimestamp()
  {
    return this.timestamp;
  }

  public String getSourceGatewayType()
  {
    if (this.source != null) {
      return this.source.getGatewayId();
    }

    return null;
  }

  public String getSourceGatewayName() {
    if (this.source != null) {
      return this.source.getCopyAddress();
    }

    return null;
  }

  public String getSource() {
    if (this.source != null) {
      return this.source.getAddress();
    }

    return null;
  }

  public void setSource(String address) {
    if (this.source == null) {
      this.source = new GatewayAddress();
    }
    this.source.setAddress(address);
  }

  public void setSourceGatewayName(String name) {
    if (this.source == null) {
      this.source = new GatewayAddress();
    }
    this.source.setGatewayId(name);
  }

  public void setSourceGatewayType(String type) {
    if (this.source == null) {
      this.source = new GatewayAddress();
    }
    this.source.setCopyAddress(type);
  }

  public String getDestinationGatewayType()
  {
    if (this.destination != null) {
      return this.destination.getGatewayId();
    }

    return null;
  }

  public String getDestinationGatewayName() {
    if (this.destination != null) {
      return this.destination.getCopyAddress();
    }

    return null;
  }

  public String getDestination() {
    if (this.destination != null) {
      return this.destination.getAddress();
    }

    return null;
  }

  public void setDestination(String address) {
    if (this.destination == null) {
      this.destination = new GatewayAddress();
    }
    this.destination.setAddress(address);
  }

  public void setDestinationGatewayName(String name) {
    if (this.destination == null) {
      this.destination = new GatewayAddress();
    }
    this.destination.setGatewayId(name);
  }

  public void setDestinationGatewayType(String type) {
    if (this.destination == null) {
      this.destination = new GatewayAddress();
    }
    this.destination.setCopyAddress(type);
  }

  public MessageBody getBody() {
    return this.body;
  }

  public MimeBody getMimeContent()
  {
    MessageBody messageBody = getBody();

    if (messageBody != null)
    {
      return messageBody.getMimeEntry();
    }

    return null;
  }

  public MmsMultipartBody getMmsContent()
  {
    MessageBody messageBody = getBody();

    if (messageBody != null)
    {
      return messageBody.getMmsEntry();
    }

    return null;
  }

  public SmsMultipartBody getSmsContent()
  {
    MessageBody messageBody = getBody();

    if (messageBody != null)
    {
      return messageBody.getSmsEntry();
    }

    return null;
  }

  public HttpMultipartBody getHttpContent()
  {
    MessageBody messageBody = getBody();

    if (messageBody != null)
    {
      return messageBody.getHttpEntry();
    }

    return null;
  }

  public MM7MultipartBody getMm7Content()
  {
    MessageBody messageBody = getBody();

    if (messageBody != null)
    {
      return messageBody.getMm7Entry();
    }

    return null;
  }

  public MultipartBody getMmbppContent()
  {
    MessageBody messageBody = getBody();

    if (messageBody != null)
    {
      return messageBody.getMmbppEntry();
    }

    return null;
  }

  public void setTimestamp(long timestamp)
  {
    this.timestamp = timestamp;
  }

  public void loadProperties(Properties properties)
  {
    super.loadProperties(properties);

    this.timestamp = Long.parseLong(properties.getProperty("timestamp", "0"));

    this.expiration = Long.parseLong(properties.getProperty("expiration", "0"));

    setSource(properties.getProperty("source"));

    setDestination(properties.getProperty("destination"));
  }

  public void storeProperties(Properties properties)
  {
    super.storeProperties(properties);

    properties.put("timestamp", Long.toString(this.timestamp));

    if (this.expiration != 0L) {
      properties.put("expiration", Long.toString(this.expiration));
    }

    String str = getSource();
    if ((str != null) && (str.length() > 0)) {
      properties.put("source", str);
    }
    str = getDestination();
    if ((str != null) && (str.length() > 0))
      properties.put("destination", str);
  }

  public String toXml()
  {
    String str = "" + "<message>";

    TimeStamp2 time = new TimeStamp2(this.timestamp);
    str = str + "<timestamp comment=\"" + time.getComment() + "\">" + this.timestamp + "</timestamp>";

    if (this.expiration > 0L) {
      time.setTime(this.expiration);
      str = str + "<expiration comment=\"" + time.getComment() + "\">" + this.expiration + "</expiration>";
    }

    String value = getSource();
    if ((value != null) && (value.length() > 0)) {
      str = str + "<source>" + value + "</source>";
    }

    value = getDestination();
    if ((value != null) && (value.length() > 0)) {
      str = str + "<destination>" + value + "</destination>";
    }

    str = str + super.toXml();

    str = str + "</message>";

    return str;
  }

  // Nested gateways and body are stored as tagged byte blocks; a missing one reads as null.
  public void readFields(DataInputStream in) throws IOException
  {
    super.readFields(in);
    Object value = StreamUtil.readTypedValue(in);
    if (value != null) {
      if ((value instanceof Long))
        this.timestamp = ((Long)value).longValue();
      else
        throw new IOException("invalid type of message timestamp");
    }
    value = StreamUtil.readTypedValue(in);
    if (value != null) {
      if ((value instanceof Long))
        this.expiration = ((Long)value).longValue();
      else
        throw new IOException("invalid type of message expiration");
    }
    value = StreamUtil.readTypedValue(in);
    if (value != null) {
      if ((value instanceof String))
        this.route = ((String)value);
      else
        throw new IOException("invalid type of message route");
    }
    value = StreamUtil.readTypedValue(in);
    DataInputStream dataIn;
    byte[] bytes;
    ByteArrayInputStream byteIn;
    if (value != null) {
      if ((value instanceof byte[])) {
        bytes = (byte[])value;
        byteIn = new ByteArrayInputStream(bytes);
        dataIn = new DataInputStream(byteIn);
        String tag = (String)StreamUtil.readTypedValue(dataIn);
        if ((tag == null) || (!tag.equals("GatewayAddress")))
          throw new IOException("address(" + tag + ") of gateway not supported");
        this.source = new GatewayAddress();
        this.source.readAddress(dataIn);
        dataIn.close();
        byteIn.close();
      }
      else {
        throw new IOException("invalid type of source gateway");
      }
    }
    value = StreamUtil.readTypedValue(in);
    if (value != null) {
      if ((value instanceof byte[])) {
        bytes = (byte[])value;
        byteIn = new ByteArrayInputStream(bytes);
        dataIn = new DataInputStream(byteIn);
        String tag = (String)StreamUtil.readTypedValue(dataIn);
        if ((tag == null) || (!tag.equals("GatewayAddress")))
          throw new IOException("address(" + tag + ") of gateway not supported");
        this.destination = new GatewayAddress();
        this.destination.readAddress(dataIn);
        dataIn.close();
        byteIn.close();
      }
      else {
        throw new IOException("invalid type of destination gateway");
      }
    }
    value = StreamUtil.readTypedValue(in);
    if (value != null) {
      if ((value instanceof byte[])) {
        bytes = (byte[])value;
        byteIn = new ByteArrayInputStream(bytes);
        dataIn = new DataInputStream(byteIn);
        String tag = (String)StreamUtil.readTypedValue(dataIn);
        if ((tag == null) || (!tag.equals("MessageBody")))
          throw new IOException("body(" + tag + ") of message not supported");
        this.body = new MessageBody(this);
        this.body.readFields(dataIn);
        dataIn.close();
        byteIn.close();
      }
      else {
        throw new IOException("invalid type of message body");
      }
    }
  }

  public void writeFields(DataOutputStream out) throws IOException {
    super.writeFields(out);

    StreamUtil.writeTypedValue(out, new Long(this.timestamp));

    StreamUtil.writeTypedValue(out, new Long(this.expiration));

    StreamUtil.writeTypedValue(out, (Object)this.route);

    DataOutputStream dataOut;
    Object byteOut;
    if (this.source != null) {
      byteOut = new ByteArrayOutputStream();
      dataOut = new DataOutputStream((OutputStream)byteOut);
      StreamUtil.writeTypedValue(dataOut, (Object)"GatewayAddress");
      this.source.writeAddress(dataOut);
      dataOut.close();
      ((ByteArrayOutputStream)byteOut).close();
      StreamUtil.writeTypedValue(out, (Object)((ByteArrayOutputStream)byteOut).toByteArray());
    } else {
      out.writeByte(0);
    }
    if (this.destination != null) {
      byteOut = new ByteArrayOutputStream();
      dataOut = new DataOutputStream((OutputStream)byteOut);
      StreamUtil.writeTypedValue(dataOut, (Object)"GatewayAddress");
      this.destination.writeAddress(dataOut);
      dataOut.close();
      ((ByteArrayOutputStream)byteOut).close();
      StreamUtil.writeTypedValue(out, (Object)((ByteArrayOutputStream)byteOut).toByteArray());
    } else {
      out.writeByte(0);
    }
    if (this.body != null) {
      byteOut = new ByteArrayOutputStream();
      dataOut = new DataOutputStream((OutputStream)byteOut);
      StreamUtil.writeTypedValue(dataOut, (Object)"MessageBody");
      this.body.writeFields(dataOut);
      dataOut.close();
      ((ByteArrayOutputStream)byteOut).close();
      StreamUtil.writeTypedValue(out, (Object)((ByteArrayOutputStream)byteOut).toByteArray());
    } else {
      out.writeByte(0);
    }
  }

  public void dump(PrintWriter writer)
  {
    BannerUtil.printTitleBox(writer, "SimpleMessage");
    writer.println("\tmessageTimestamp = 0x" + HexUtil.toHex(this.timestamp) + " (" + TimeStamp2.format(this.timestamp) + ")");

    writer.println("\tmessageExpiration = " + this.expiration);
    if ((this.route != null) && (this.route.length() > 0)) {
      writer.println("\tmessageRoute = \"" + this.route + "\"");
    }
    if (this.source != null) {
      this.source.dump(writer);
    }
    if (this.destination != null) {
      this.destination.dump(writer);
    }
    BannerUtil.printTitleBox(writer, "Header of message");
    Message2.dumpMessage(writer, this);

    BannerUtil.printTitleBox(writer, "Body of message");
    if (this.body != null)
      this.body.dump(writer);
    BannerUtil.printTitleBox(writer, "End of message");
  }

  // Copies the message through Java serialization.
  public static Message3 deepCopy(Message3 message)
    throws IOException, ClassNotFoundException
  {
    ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
    ObjectOutputStream objectOut = new ObjectOutputStream(byteOut);
    objectOut.writeObject(message);
    objectOut.close();
    byteOut.close();

    byte[] bytes = byteOut.toByteArray();

    ByteArrayInputStream byteIn = new ByteArrayInputStream(bytes);
    ObjectInputStream objectIn = new ObjectInputStream(byteIn);
    Message3 copy = (Message3)objectIn.readObject();
    objectIn.close();
    byteIn.close();

    return copy;
  }
}
