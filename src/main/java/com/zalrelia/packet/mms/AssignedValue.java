/*
 * Holds one MMS header value together with the assigned number that tags it on the wire. read
 * takes a short integer from the stream, picks the header class for numbers 1 to 24, lets that
 * object parse its own bytes and keeps it. write goes the other way: it takes the number from the
 * held object's Header code, writes it, then casts the object back to the class for that number so
 * the object can encode itself. The single value field is the only state both directions share, so
 * write works only after read or setValue has stored an object whose code matches its class.
 */
package com.zalrelia.packet.mms;

import com.zalrelia.packet.wap.EncodedString;
import com.zalrelia.packet.wap.LengthOctets;
import com.zalrelia.packet.wap.ShortInteger;
import com.zalrelia.packet.wap.TextString;
import com.zalrelia.packet.wap.WapContentType;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AssignedValue {

  /**
   * Null until read or setValue stores an object. read assigns it only after the chosen object has
   * parsed without error, so a failed read keeps the earlier value.
   */
  private Object value = null;

  public void finalize() {
    value = null;
  }

  /**
   * Casts to Header to get the code, so a value that is not a Header throws ClassCastException. An
   * empty holder gives 0, which neither switch accepts.
   */
  public int getAssignedNumber() {
    return value != null ? ((Header) value).getCode() : 0;
  }

  public boolean isEmpty() {
    return value == null ? true : false;
  }

  public Object getValue() {
    return value;
  }

  /**
   * Stores the object without any check. write later trusts its Header code to choose the cast, so
   * the code must name the object's own class.
   */
  public void setValue(Object value) {
    this.value = value;
  }

  // Reads the assigned number, then the header value it selects.
  public void read(InputStream from) throws IOException {
    EncodedString encodedString;
    TextString r;

    // Any number outside 1 to 24 ends in the IOException of the default branch, before any of the
    // value is read.
    int assignedNumber = ShortInteger.readShort(from);
    switch (assignedNumber) {
      case 1:
        encodedString = new Bcc();
        encodedString.read(from);
        value = encodedString;
        break;

      case 2:
        encodedString = new Cc();
        encodedString.read(from);
        value = encodedString;
        break;

      case 3:
        r = new ContentLocation();
        r.read(from);
        value = r;
        break;

      // Content type is read through readContent rather than read, and written back with
      // writeContent.
      case 4:
        WapContentType contentType = new ContentType();
        contentType.readContent(from);
        value = contentType;
        break;

      // Date and message size both come in as LengthOctets and are read with readFrom; MmsVersion
      // in case 13 is a ShortInteger read the same way.
      case 5:
        LengthOctets lengthOctets = new Date2();
        lengthOctets.readFrom(from);
        value = lengthOctets;
        break;

      case 6:
        DeliveryReport deliveryReport = new DeliveryReport();
        deliveryReport.parse(from);
        value = deliveryReport;
        break;

      // Cases 7 to 9 use static factories that read a length prefix and return the parsed object,
      // instead of filling a new instance.
      case 7:
        value = DeliveryTime.readWithLength(from);
        break;

      case 8:
        value = Expiry.readWithLength(from);
        break;

      case 9:
        value = From.readWithLength(from);
        break;

      case 10:
        MessageClass messageClass = new MessageClass();
        messageClass.read(from);
        value = messageClass;
        break;

      case 11:
        r = new MessageId();
        r.read(from);
        value = r;
        break;

      case 12:
        MessageType messageType = new MessageType();
        messageType.parse(from);
        value = messageType;
        break;

      case 13:
        ShortInteger shortInteger = new MmsVersion();
        shortInteger.readFrom(from);
        value = shortInteger;
        break;

      case 14:
        lengthOctets = new MessageSize();
        lengthOctets.readFrom(from);
        value = lengthOctets;
        break;

      case 15:
        Priority priority = new Priority();
        priority.parse(from);
        value = priority;
        break;

      case 16:
        ReadReply readReply = new ReadReply();
        readReply.parse(from);
        value = readReply;
        break;

      case 17:
        ReportAllowed reportAllowed = new ReportAllowed();
        reportAllowed.parse(from);
        value = reportAllowed;
        break;

      case 18:
        ResponseStatus responseStatus = new ResponseStatus();
        responseStatus.parse(from);
        value = responseStatus;
        break;

      case 19:
        encodedString = new ResponseText();
        encodedString.read(from);
        value = encodedString;
        break;

      case 20:
        SenderVisibility senderVisibility = new SenderVisibility();
        senderVisibility.parse(from);
        value = senderVisibility;
        break;

      case 21:
        Status status = new Status();
        status.parse(from);
        value = status;
        break;

      case 22:
        encodedString = new Subject();
        encodedString.read(from);
        value = encodedString;
        break;

      case 23:
        encodedString = new To();
        encodedString.read(from);
        value = encodedString;
        break;

      case 24:
        r = new TransactionId();
        r.read(from);
        value = r;
        break;

      default:
        throw new IOException("unrecognizable assigned number(" + assignedNumber + ")");
    }
  }

  // Writes the assigned number of the held value, then the value itself.
  public void write(OutputStream to) throws IOException {
    // Checked first so that nothing, not even the assigned number, reaches the stream for an empty
    // holder.
    if (value == null) {
      throw new IOException("null value");
    }

    int code = getAssignedNumber();
    // The number is written before the switch, so for a code outside 1 to 24 it is already on the
    // stream when the default branch throws.
    ShortInteger.writeShort(to, code);
    // Each case casts to the class that read builds for the same number. A value whose code
    // disagrees with its class throws ClassCastException after the number has been written.
    switch (code) {
      case 1:
        ((Bcc) value).write(to);
        break;

      case 2:
        ((Cc) value).write(to);
        break;

      case 3:
        ((ContentLocation) value).write(to);
        break;

      case 4:
        ((ContentType) value).writeContent(to);
        break;

      case 5:
        ((Date2) value).writeTo(to);
        break;

      case 6:
        ((DeliveryReport) value).write(to);
        break;

      case 7:
        DeliveryTime.writeWithLength(to, (DeliveryTime) value);
        break;

      case 8:
        Expiry.writeWithLength(to, (Expiry) value);
        break;

      case 9:
        From.writeWithLength(to, (From) value);
        break;

      case 10:
        ((MessageClass) value).write(to);
        break;

      case 11:
        ((MessageId) value).write(to);
        break;

      case 12:
        ((MessageType) value).write(to);
        break;

      case 13:
        ((MmsVersion) value).writeTo(to);
        break;

      case 14:
        ((MessageSize) value).writeTo(to);
        break;

      case 15:
        ((Priority) value).write(to);
        break;

      case 16:
        ((ReadReply) value).write(to);
        break;

      case 17:
        ((ReportAllowed) value).write(to);
        break;

      case 18:
        ((ResponseStatus) value).write(to);
        break;

      case 19:
        ((ResponseText) value).write(to);
        break;

      case 20:
        ((SenderVisibility) value).write(to);
        break;

      case 21:
        ((Status) value).write(to);
        break;

      case 22:
        ((Subject) value).write(to);
        break;

      case 23:
        ((To) value).write(to);
        break;

      case 24:
        ((TransactionId) value).write(to);
        break;

      default:
        throw new IOException("unrecognizable assigned number(" + code + ")");
    }
  }
}
