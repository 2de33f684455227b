/*
 * Message3 adds a timestamp, an expiration, a route, source and destination gateway addresses and
 * a MessageBody to what Message2 holds. It converts them to and from four forms: a Properties set,
 * an XML string, a typed binary stream and a printed dump. loadProperties, storeProperties,
 * loadFromPropertySet, readFields and writeFields call the Message2 version first, so superclass
 * data comes before this class's data in those forms. The setters create the gateway addresses on
 * first use, and the gateway getters return null until then. The one-line methods near the end
 * forward names used by different gateways to a Message2 or BaseMessage member or to a named
 * property, so several of them share one underlying value.
 */
package com.zalrelia.message;

import com.zalrelia.BannerUtil;
import com.zalrelia.BaseMessage;
import com.zalrelia.HexUtil;
import com.zalrelia.StreamUtil;
import com.zalrelia.TimeStamp2;
import com.zalrelia.XmlTag;
import com.zalrelia.message.http.HttpMultipartBody;
import com.zalrelia.message.lbs.LocationErrorCodes;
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
  /**
   * Starts as the creation time in milliseconds, but loadProperties and loadFromPropertySet
   * overwrite it with 0 when their source has no timestamp.
   */
  private long timestamp = System.currentTimeMillis();
  /**
   * 0 counts as unset: storeProperties leaves it out when it is 0, and toXml writes it only when
   * it is positive.
   */
  private long expiration;
  /**
   * Only the binary stream and dump carry the route; the Properties and XML forms leave it out,
   * and this class has no accessor for it.
   */
  private String route;
  /**
   * Stays null until a source setter or readFields creates it, so every source getter checks for
   * null first.
   */
  private GatewayAddress source;
  private GatewayAddress destination;
  /**
   * Built with this message as its owner when the message is constructed, so the content getters
   * work without any setup; readFields replaces it with a fresh instance.
   */
  private MessageBody body = new MessageBody(this);

  /**
   * Drops the nested objects after the superclass cleanup; after this, the gateway getters return
   * null and the content getters find no body.
   */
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

  /**
   * The gateway type is kept in the copy-address slot of GatewayAddress, so this method,
   * setSourceGatewayType and getSourceCopy all use the same value.
   */
  public String getSourceGatewayType()
  {
    if (this.source != null) {
      return this.source.getCopyAddress();
    }

    return null;
  }

  /**
   * The gateway name is kept as the gateway id of the address object.
   */
  public String getSourceGatewayName() {
    if (this.source != null) {
      return this.source.getGatewayId();
    }

    return null;
  }

  public String getSource() {
    if (this.source != null) {
      return this.source.getAddress();
    }

    return null;
  }

  /**
   * Creates the address object on first use, so the three source setters can be called in any
   * order and all fill the same object.
   */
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

  /**
   * Same mapping as on the source side: type is the copy address, name is the gateway id, and the
   * plain getter returns the address.
   */
  public String getDestinationGatewayType()
  {
    if (this.destination != null) {
      return this.destination.getCopyAddress();
    }

    return null;
  }

  public String getDestinationGatewayName() {
    if (this.destination != null) {
      return this.destination.getGatewayId();
    }

    return null;
  }

  public String getDestination() {
    if (this.destination != null) {
      return this.destination.getAddress();
    }

    return null;
  }

  /**
   * The String overload sets the gateway address; setDestination(int, String) further down writes
   * a destination peer instead.
   */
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

  /**
   * Goes through getBody rather than the field, so an override of getBody is honoured; a null body
   * gives null instead of an exception, and the five getters below follow the same pattern.
   */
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

  /**
   * A missing timestamp or expiration becomes 0, not the creation time; a value that is not a
   * number makes Long.parseLong throw NumberFormatException.
   */
  public void loadProperties(Properties properties)
  {
    super.loadProperties(properties);

    this.timestamp = Long.parseLong(properties.getProperty("timestamp", "0"));

    this.expiration = Long.parseLong(properties.getProperty("expiration", "0"));

    // Even when the property is absent, setSource still runs with null, so a GatewayAddress is
    // created holding a null address.
    setSource(properties.getProperty("source"));

    setDestination(properties.getProperty("destination"));
  }

  /**
   * Round trip with loadProperties: an expiration of 0 is not stored and loads back from the
   * default "0" as 0, and an empty source is not stored and loads back as null.
   */
  public void storeProperties(Properties properties)
  {
    super.storeProperties(properties);

    // The timestamp is written every time, so loadProperties restores it instead of falling back
    // to 0.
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

  /**
   * Builds the XML by concatenation in a fixed order: timestamp, expiration when positive, source,
   * destination, the superclass elements, then the SMS coding and content; loadFromPropertySet
   * reads the same tag names back.
   */
  public String toXml()
  {
    String str = "" + "<message>";

    // One TimeStamp2 serves both elements; setTime moves it to the expiration so it gets its own
    // comment text.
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

    // The superclass XML goes inside the same message element, after the gateway values and before
    // the content.
    str = str + super.toXmlString();

    // Only the SMS part of the body is written: its coding and its bytes in hex, which setText
    // turns back into bytes; an empty or null byte array writes neither element.
    byte[] data = getSmsContent().getData();
    if ((data != null) && (data.length > 0)) {
      str = str + "<coding>" + getSmsContent().getEncoding() + "</coding><content>" + HexUtil.toHex(data) + "</content>";
    }

    str = str + "</message>";

    return str;
  }

  /**
   * Mirrors toXml: missing numbers become 0, missing strings become null, and a missing coding
   * defaults to 0.
   */
  public void loadFromPropertySet(XmlTag element)
  {
    super.loadFromPropertySet(element);

    this.timestamp = element.getLong("\\timestamp", 0L);

    this.expiration = element.getLong("\\expiration", 0L);

    setSource(element.getValue("\\source"));

    setDestination(element.getValue("\\destination"));

    // When there is no content element, setText changes nothing, so the SMS body keeps what it
    // held before.
    setText(element.getByte("\\coding", (byte)0), element.getValue("\\content"));
  }

  // the text of the short message : its coding and its bytes in hex, as toXml writes it
  public void setText(byte coding, String content)
  {
    // Coding and bytes are set together, and only for non-empty text, so a coding on its own is
    // never applied.
    if ((content != null) && (content.length() > 0)) {
      getSmsContent().setEncoding(coding);
      getSmsContent().setContent(HexUtil.parseHexBytes(content));
    }
  }

  // Nested gateways and body are stored as tagged byte blocks; a missing one reads as null.
  public void readFields(DataInputStream in) throws IOException
  {
    // The values must be read in the order writeFields writes them: superclass fields, timestamp,
    // expiration, route, source block, destination block, body block. When a value is null, the
    // field keeps what it held before.
    super.readFields(in);
    // A value of the wrong type throws IOException, so a stream out of step with this layout fails
    // here instead of filling fields with the wrong data.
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
    // The source block is a byte array; its first value is a tag string, and the gateway fields
    // follow it inside that array.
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
        // Any tag other than "GatewayAddress", a null tag included, is rejected.
        if ((tag == null) || (!tag.equals("GatewayAddress")))
          throw new IOException("address(" + tag + ") of gateway not supported");
        // A new address object replaces any existing one, so values set before readFields are
        // dropped.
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
    // The body block is read the same way, with the tag "MessageBody"; the new MessageBody is
    // given this message as its owner.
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

  /**
   * Writes exactly what readFields reads, in the same order.
   */
  public void writeFields(DataOutputStream out) throws IOException {
    super.writeFields(out);

    // Timestamp and expiration are written every time, boxed as Long, which is the type readFields
    // checks for.
    StreamUtil.writeTypedValue(out, new Long(this.timestamp));

    StreamUtil.writeTypedValue(out, new Long(this.expiration));

    StreamUtil.writeTypedValue(out, (Object)this.route);

    DataOutputStream dataOut;
    Object byteOut;
    // Each nested object is written into its own buffer after its tag, and the whole buffer goes
    // out as a single byte[] value, so the reader takes it in one read and parses it separately.
    if (this.source != null) {
      byteOut = new ByteArrayOutputStream();
      dataOut = new DataOutputStream((OutputStream)byteOut);
      StreamUtil.writeTypedValue(dataOut, (Object)"GatewayAddress");
      this.source.writeAddress(dataOut);
      // Closing the DataOutputStream flushes it, so toByteArray sees every byte written.
      dataOut.close();
      ((ByteArrayOutputStream)byteOut).close();
      StreamUtil.writeTypedValue(out, (Object)((ByteArrayOutputStream)byteOut).toByteArray());
    } else {
      // This single 0 byte is the marker for a missing gateway or body, which readFields reads
      // back as a null value and skips.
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

  /**
   * Prints the fields of this class first, then the header through Message2.dumpMessage, then the
   * body, each under its own title box.
   */
  public void dump(PrintWriter writer)
  {
    BannerUtil.printTitleBox(writer, "SimpleMessage");
    // The timestamp is printed twice, in hex and as a formatted time; the expiration further down
    // is printed only as a raw number.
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
    // Needs the message and every object it reaches to be serializable; otherwise writeObject
    // throws NotSerializableException, which is an IOException.
    ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
    ObjectOutputStream objectOut = new ObjectOutputStream(byteOut);
    objectOut.writeObject(message);
    // Closing the ObjectOutputStream flushes its buffered block data before the bytes are taken
    // out.
    objectOut.close();
    byteOut.close();

    byte[] bytes = byteOut.toByteArray();

    ByteArrayInputStream byteIn = new ByteArrayInputStream(bytes);
    ObjectInputStream objectIn = new ObjectInputStream(byteIn);
    // The cast holds because the object read back is of the same class that was written.
    Message3 copy = (Message3)objectIn.readObject();
    objectIn.close();
    byteIn.close();

    return copy;
  }

  // The names the gateways use for the members of the message: each stands for the
  // member of Message2 or BaseMessage it calls; the rest are kept as properties.

  // report and mode
  public boolean isReport() { return isDeliveryReport(); }
  /**
   * setReport and isStatusReport use the same delivery-report flag that isReport reads.
   */
  public void setReport(boolean value) { setDeliveryReport(value); }
  public boolean isStatusReport() { return isDeliveryReport(); }
  /**
   * wantsReport and isRetryable both read the report-needed flag, which the four setters below all
   * write, so the last of those calls decides both.
   */
  public boolean wantsReport() { return isReportNeeded(); }
  public boolean isRetryable() { return isReportNeeded(); }
  public void setReportRequested(boolean value) { setReportNeeded(value); }
  public void setReportRequired(boolean value) { setReportNeeded(value); }
  public void setRegisteredDelivery(boolean value) { setReportNeeded(value); }
  public void setNeedReply(boolean value) { setReportNeeded(value); }
  public boolean isKept() { return isModeOption1(); }
  public boolean hasCorrelation() { return isModeOption2(); }
  public void setRedundance(boolean value) { setModeOption6(value); }
  /**
   * Handled is kept only as a named property; this class has no getter for it.
   */
  public void setHandled(boolean value) { setBooleanProperty("Handled", value); }

  // result
  public int getResultCode() { return getDeliveryResult(); }
  /**
   * Every int setter here writes one delivery result, which getResultCode and getResponseStatus
   * read back.
   */
  public void setResultCode(int value) { setDeliveryResult(value); }
  public void setResult(int value) { setDeliveryResult(value); }
  public void setStatusCode(int value) { setDeliveryResult(value); }
  public void setStatus(int value) { setDeliveryResult(value); }
  public int getResponseStatus() { return getDeliveryResult(); }
  /**
   * setStatus is overloaded: an int argument sets the delivery result and a String sets the
   * delivery status, which the next five setters also write.
   */
  public void setStatus(String value) { setDeliveryStatus(value); }
  public void setStatusText(String value) { setDeliveryStatus(value); }
  public void setResultText(String value) { setDeliveryStatus(value); }
  public void setResultInfo(String value) { setDeliveryStatus(value); }
  public void setErrorInfo(String value) { setDeliveryStatus(value); }
  public String getExdataStatus() { return getDeliveryStatus(); }
  public void setExdataStatus(String value) { setDeliveryStatus(value); }
  public void setStatusTime(String value) { setReportTime(value); }
  /**
   * Location info goes into the delivery code, not the status text.
   */
  public void setLocationInfo(String value) { setDeliveryCode(value); }

  // the result of a location request : its id and the text of it
  public void setError(int code) {
    // The description comes from LocationErrorCodes.describe for the same code, so number and text
    // are always set together.
    setDeliveryOutcomeCode(code, LocationErrorCodes.describe(code));
  }

  // identifiers
  public String getId() { return getMessageId(); }
  /**
   * The id, the key and the submit, deliver, report and sequence ids all share one message id, so
   * each of these calls overwrites the others.
   */
  public void setId(String value) { setMessageId(value); }
  public void setMessageKey(String value) { setMessageId(value); }
  /**
   * The gateway key is the acknowledged id, a different value from the message id.
   */
  public void setGatewayKey(String value) { setAcknowledgedId(value); }
  public void setDestinationKey(String value) { setCorrelationId(value); }
  public void setSubmitMessageId(String value) { setMessageId(value); }
  public void setDeliverMessageId(String value) { setMessageId(value); }
  public void setReportMessageId(String value) { setMessageId(value); }
  public void setSequenceId(String value) { setMessageId(value); }
  /**
   * Transaction id, task id, destination key and getFrom all use the correlation id; getFrom does
   * not read the source.
   */
  public String getTransactionId() { return getCorrelationId(); }
  public void setTransactionId(String value) { setCorrelationId(value); }
  public String getTaskId() { return getCorrelationId(); }
  public void setTaskId(String value) { setCorrelationId(value); }
  public String getFrom() { return getCorrelationId(); }
  /**
   * The session id is stored only as the SessionID property; this class has no getter for it.
   */
  public void setSessionId(String value) { setStringProperty("SessionID", value); }
  /**
   * Returns null when the property was never set.
   */
  public String getMoMessageId() { return getStringProperty("MoMessageID", null); }
  public void setMoMessageId(String value) { setStringProperty("MoMessageID", value); }

  // type and version
  public String getType() { return getMessageType(); }
  public void setType(String value) { setMessageType(value); }
  public boolean isType(String value) { return isMessageType(value); }
  /**
   * The MM7 getter and the MMS setter share one version value.
   */
  public String getMm7Version() { return getVersion(); }
  public void setMmsVersion(String value) { setVersion(value); }

  // service : provider, code, link and fee
  public String getSpId() { return getServiceName(); }
  /**
   * SpId, VaspId and SpCode all use the service name, so setting any one of them changes what the
   * other two return.
   */
  public void setSpId(String value) { setServiceName(value); }
  public String getVaspId() { return getServiceName(); }
  public void setVaspId(String value) { setServiceName(value); }
  public String getSpCode() { return getServiceName(); }
  public void setSpCode(String value) { setServiceName(value); }
  /**
   * SpServiceId, ProductCode and BusinessCode all use the service code.
   */
  public String getSpServiceId() { return getServiceCode(); }
  public void setSpServiceId(String value) { setServiceCode(value); }
  public String getProductCode() { return getServiceCode(); }
  public void setProductCode(String value) { setServiceCode(value); }
  public String getBusinessCode() { return getServiceCode(); }
  public void setBusinessCode(String value) { setServiceCode(value); }
  /**
   * ServiceID is a separate named property, not the service code behind getSpServiceId.
   */
  public String getServiceId() { return getStringProperty("ServiceID", null); }
  public void setServiceId(String value) { setStringProperty("ServiceID", value); }
  public String getExtendedCode() { return getStringProperty("ExtendedCode", null); }
  public void setExtendedCode(String value) { setStringProperty("ExtendedCode", value); }
  /**
   * The link id is kept as the service alias.
   */
  public String getLinkId() { return getServiceAlias(); }
  public void setLinkId(String value) { setServiceAlias(value); }
  /**
   * Fee type goes into the service tag; this class has no getter for it.
   */
  public void setFeeType(String value) { setServiceTag(value); }
  /**
   * Fee code and bill fee both read the service level.
   */
  public int getFeeCode() { return getServiceLevel(); }
  public int getBillFee() { return getServiceLevel(); }
  /**
   * These three properties have no setter here; setParameter with a String value writes them under
   * the same names.
   */
  public String getBillMessage() { return getStringProperty("BillMessage", null); }
  public String getConditionType() { return getStringProperty("ConditionType", null); }
  public String getPushUrl() { return getStringProperty("PushURL", null); }
  public String getStartTime() { return getScheduleTime(); }
  public String getEndTime() { return getValidTime(); }
  public String getDisplayInfo() { return getSubject(); }
  /**
   * The millisecond value is wrapped in a TimeStamp2 before it becomes the message date.
   */
  public void setEffectiveDate(long value) { setDate(new TimeStamp2(value)); }

  // the user who pays (fee user) and the user who is served (destination user)
  public String getFeeUserType() { return getServiceGroup(); }
  /**
   * Both fee user types read the service group.
   */
  public void setFeeUserType(String value) { setServiceGroup(value); }
  public String getFeeUserIdType() { return getServiceGroup(); }
  /**
   * Fee user address, fee MSISDN, fee terminal id, charged party id and pay phone all share the
   * service key.
   */
  public String getFeeUserAddress() { return getServiceKey(); }
  public void setFeeUserAddress(String value) { setServiceKey(value); }
  public String getFeeMsisdn() { return getServiceKey(); }
  public void setFeeMsisdn(String value) { setServiceKey(value); }
  public void setFeeTerminalId(String value) { setServiceKey(value); }
  public String getChargedPartyId() { return getServiceKey(); }
  public void setChargedPartyId(String value) { setServiceKey(value); }
  public String getPayPhone() { return getServiceKey(); }
  /**
   * Fee user code and fee pseudo code both use the service data bytes.
   */
  public byte[] getFeeUserCode() { return getServiceData(); }
  public void setFeeUserCode(byte[] value) { setServiceData(value); }
  public byte[] getFeePseudoCode() { return getServiceData(); }
  public void setFeePseudoCode(byte[] value) { setServiceData(value); }
  /**
   * On the destination user side, the type is the service owner, the address is the service label
   * and the codes are the service info.
   */
  public String getDestUserType() { return getServiceOwner(); }
  public void setDestUserType(String value) { setServiceOwner(value); }
  public String getDestUserIdType() { return getServiceOwner(); }
  public String getDestUserAddress() { return getServiceLabel(); }
  public void setDestUserAddress(String value) { setServiceLabel(value); }
  public String getDestMsisdn() { return getServiceLabel(); }
  public void setDestMsisdn(String value) { setServiceLabel(value); }
  /**
   * getDesMsisdn and getDestMsisdn return the same label.
   */
  public String getDesMsisdn() { return getServiceLabel(); }
  public void setDesMsisdn(String value) { setServiceLabel(value); }
  public byte[] getDestUserCode() { return getServiceInfo(); }
  public void setDestUserCode(byte[] value) { setServiceInfo(value); }
  public byte[] getDestPseudoCode() { return getServiceInfo(); }
  public void setDestPseudoCode(byte[] value) { setServiceInfo(value); }

  // source peer : its type and its address
  public String getSendDeviceType() { return getSourcePeerAddress(); }
  /**
   * The source peer's device type and source type are stored as the peer address.
   */
  public void setSendDeviceType(String value) { setSourcePeerAddress(value); }
  public void setSourceType(String value) { setSourcePeerAddress(value); }
  /**
   * Every source id and address alias here, getSourceAddress included, uses the source peer name,
   * not the peer address.
   */
  public String getSourceAddress() { return getSourcePeerName(); }
  public String getSourceId() { return getSourcePeerName(); }
  public void setSourceId(String value) { setSourcePeerName(value); }
  public String getSendDeviceId() { return getSourcePeerName(); }
  public void setSendDeviceId(String value) { setSourcePeerName(value); }
  public String getSourceTerminalId() { return getSourcePeerName(); }
  public void setSourceTerminalId(String value) { setSourcePeerName(value); }
  public String getSenderAddress() { return getSourcePeerName(); }
  public void setSenderAddress(String value) { setSourcePeerName(value); }
  public String getLongCode() { return getSourcePeerName(); }
  public void setLongCode(String value) { setSourcePeerName(value); }

  // destination peers : their types and their addresses
  public int getAddressCount() { return getDestinationCount(); }
  /**
   * All three counts are the number of destination peers.
   */
  public int getRecipientCount() { return getDestinationCount(); }
  public int getDestinationNumberCount() { return getDestinationCount(); }
  /**
   * Every index getter from here to getDestinationDeviceId reads the peer name at that index.
   */
  public String getAddress(int index) { return getDestinationPeerName(index); }
  public String getRecipient(int index) { return getDestinationPeerName(index); }
  public String getDestination(int index) { return getDestinationPeerName(index); }
  public String getDestinationNumber(int index) { return getDestinationPeerName(index); }
  public String getDestinationId(int index) { return getDestinationPeerName(index); }
  public String getDestinationDeviceId(int index) { return getDestinationPeerName(index); }
  /**
   * The device type reads the peer address, and getDestinationAddress returns the whole
   * destination peer list.
   */
  public String getDestinationDeviceType(int index) { return getDestinationPeerAddress(index); }
  public String getDestinationAddress() { return getDestinationPeers(); }
  /**
   * Index setters write the peer address at that index, while the index getters above read the
   * peer name.
   */
  public void setDestination(int index, String value) { setDestinationPeerAddress(index, value); }
  public void setDestinationAt(int index, String value) { setDestinationPeerAddress(index, value); }
  public void setDestinationId(int index, String value) { setDestinationPeerAddress(index, value); }
  public void setDestinationDeviceId(int index, String value) { setDestinationPeerAddress(index, value); }
  /**
   * Type setters write the peer name at that index.
   */
  public void setDestinationType(int index, String value) { setDestinationPeerName(index, value); }
  public void setDestinationDeviceType(int index, String value) { setDestinationPeerName(index, value); }
  /**
   * Each add call appends a destination peer address rather than replacing one.
   */
  public void addAddress(String value) { addDestinationPeerAddress(value); }
  public void addDestination(String value) { addDestinationPeerAddress(value); }
  public void addRecipient(PeerAddress value) { addDestinationPeer(value); }
  public PeerAddress findAddress(String value) { return findDestinationPeer(value); }
  /**
   * setMm7Content appends a destination peer address; it does not touch the body.
   */
  public void setMm7Content(String value) { addDestinationPeerAddress(value); }

  // the first destination peer
  public String getTerminalId() {
    // Gives null when there are no destinations instead of indexing past the end: with a count of
    // 0 the result is null, with 2 it is the name of peer 0.
    return (getDestinationCount() > 0) ? getDestinationPeerName(0) : null;
  }

  /**
   * Overwrites the first peer when one exists and appends otherwise: on an empty list, two calls
   * leave one peer holding the second value.
   */
  public void setMdn(String value) {
    if (getDestinationCount() > 0)
      setDestinationPeerAddress(0, value);
    else
      addDestinationPeerAddress(value);
  }

  // gateway copies
  public String getSourceCopy() { return getSourceGatewayType(); }
  /**
   * Both copies are the gateway types stored in the copy-address slots.
   */
  public String getDestinationCopy() { return getDestinationGatewayType(); }

  // properties
  public int getIntProperty(String name, int defaultValue) { return getIntegerProperty(name, defaultValue); }
  /**
   * The int, bytes and String variants here are plain aliases; getIntValue and getBytesValue have
   * no matching setters.
   */
  public void setIntProperty(String name, int value) { setIntegerProperty(name, value); }
  public int getIntOption(String name, int defaultValue) { return getIntegerProperty(name, defaultValue); }
  public void setIntOption(String name, int value) { setIntegerProperty(name, value); }
  public int getIntValue(String name, int defaultValue) { return getIntegerProperty(name, defaultValue); }
  public byte[] getOptionBytes(String name, byte[] defaultValue) { return getBytesProperty(name, defaultValue); }
  public void setOptionBytes(String name, byte[] value) { setBytesProperty(name, value); }
  public byte[] getBytesValue(String name, byte[] defaultValue) { return getBytesProperty(name, defaultValue); }
  public void setParameter(String name, String value) { setStringProperty(name, value); }
  /**
   * The overload picks the property type from the argument: an int is stored as an integer
   * property, not as text.
   */
  public void setParameter(String name, int value) { setIntegerProperty(name, value); }

  // the properties of the message are the message itself; others are copied in as text
  public BaseMessage getProperties() {
    // Returns this message itself, so changes made through the result change this message.
    return this;
  }

  /**
   * exportTo fills a new Properties object and importFrom reads it, so the other message only
   * needs to share property names with this one.
   */
  public void setProperties(BaseMessage properties) {
    Properties values = new Properties();
    properties.exportTo(values);
    importFrom(values);
  }

  // contents
  public MmsMultipartBody getMmsBody() { return getMmsContent(); }

  // the text of the short message
  public String getContent() {
    // Reads the SMS part of the body.
    return getSmsContent().getText();
  }
}
