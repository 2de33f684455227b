/*
 * MultipartHeader holds the header of one multipart part: its owning message, an encoding object,
 * a count, the content type with charset and boundary, a length, an id, a disposition and an
 * application type. writeFields and readFields carry only the encoding, count, content type,
 * charset, boundary, length and id, in that order. The owning message, disposition and application
 * type live only in memory, and dump prints only the last two of them. readRaw and writeRaw have
 * empty bodies.
 */
package com.zalrelia.message;

import com.zalrelia.StreamUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Serializable;

public class MultipartHeader
  implements Serializable, Cloneable
{
  /**
   * Set by the constructor only; it has no setter and is not written to the stream.
   */
  private Message3 message;
  /**
   * Null until setEncoding, setEncodingName or readFields fills it.
   */
  private MessageEncoding encoding;
  private int count;
  private String contentType;
  private String charset;
  private String boundary;
  /**
   * 0 means no length; dumpHeader prints the count and the length only when they are positive.
   */
  private int contentLength;
  private String contentId;
  private String contentDisposition;
  private String applicationType;

  public MultipartHeader(Message3 message)
  {
    this.message = message;
  }

  public void finalize() {
    this.message = null;
    this.encoding = null;
    this.contentType = null;
    this.charset = null;
    this.boundary = null;
    this.contentId = null;
    this.contentDisposition = null;
    this.applicationType = null;
  }

  public Message3 getMessage() {
    return this.message;
  }

  public MessageEncoding getEncoding() {
    return this.encoding;
  }

  /**
   * setEncodingName uses this factory, so a subclass can supply its own encoding type; readFields
   * builds a plain MessageEncoding instead.
   */
  public MessageEncoding createEncoding() {
    return new MessageEncoding();
  }

  public void setEncoding(MessageEncoding encoding) {
    this.encoding = encoding;
  }

  public String getEncodingName() {
    if (this.encoding != null) {
      return this.encoding.getEncoding();
    }

    return null;
  }

  /**
   * Creates the encoding object on first use, so the name can be set before any encoding exists.
   */
  public void setEncodingName(String name) {
    if (this.encoding == null) {
      this.encoding = createEncoding();
      setEncoding(this.encoding);
    }
    this.encoding.setEncoding(name);
  }

  public int getCount() {
    return this.count;
  }

  public void setCount(int count) {
    this.count = count;
  }

  public void setContentType(String contentType) {
    this.contentType = contentType;
  }

  public String getContentType() {
    return this.contentType;
  }

  // true selects the part before the slash, false the part after it
  public String getContentMainType(boolean mainPart)
  {
    // Splits at the first slash: "text/plain" gives "text" for true and "plain" for false.
    if ((this.contentType != null) && (this.contentType.length() > 0)) {
      int i = this.contentType.indexOf("/");
      if (i > 0) {
        return mainPart ? this.contentType.substring(0, i) : this.contentType.substring(i + 1);
      }
    }

    // Without a slash after the first character, the whole value is the main type and there is no
    // subtype: "text" gives "text" for true and null for false, and "/plain" gives "/plain" for
    // true and null for false.
    return mainPart ? this.contentType : null;
  }

  // true replaces the part before the slash, false the part after it
  public void setContentTypePart(String part, boolean mainPart) {
    // For "text/plain", setting "html" with false gives "text/html", and setting "image" with true
    // gives "image/plain".
    if ((this.contentType != null) && (this.contentType.length() > 0)) {
      int i = this.contentType.indexOf("/");
      if (i > 0) {
        if (mainPart)
          this.contentType = (part + "/" + this.contentType.substring(i + 1));
        else
          this.contentType = (this.contentType.substring(0, i) + "/" + part);
        return;
      }
      else if (!mainPart) {
        this.contentType += "/" + part;
      }

    }

    // Reached when there is no usable slash: true replaces the whole value, so "text" with "image"
    // becomes "image"; false keeps it, and a null type stays null.
    this.contentType = (mainPart ? part : this.contentType);
  }

  public void setCharset(String charset) {
    this.charset = charset;
  }

  public String getCharset() {
    return this.charset;
  }

  public String getBoundary() {
    return this.boundary;
  }

  public void setBoundary(String boundary) {
    this.boundary = boundary;
  }

  public int getContentLength() {
    return this.contentLength;
  }

  public void setContentLength(int contentLength) {
    this.contentLength = contentLength;
  }

  public String getContentId() {
    return this.contentId;
  }

  public void setContentId(String contentId) {
    this.contentId = contentId;
  }

  public String getContentDisposition() {
    return this.contentDisposition;
  }

  public void setContentDisposition(String contentDisposition) {
    this.contentDisposition = contentDisposition;
  }

  public String getApplicationType() {
    return this.applicationType;
  }

  public void setApplicationType(String applicationType) {
    this.applicationType = applicationType;
  }

  /**
   * Reads nothing and leaves the stream where it was.
   */
  public void readRaw(InputStream in) throws IOException
  {
  }

  public void writeRaw(OutputStream out) throws IOException
  {
  }

  /**
   * Must match the order writeFields uses. The encoding block is read without a tag string, unlike
   * the gateway and body blocks of Message3. A null value keeps the current field.
   */
  public void readFields(DataInputStream in) throws IOException {
    Object value = StreamUtil.readTypedValue(in);
    if (value != null) {
      if ((value instanceof byte[])) {
        byte[] bytes = (byte[])value;
        ByteArrayInputStream byteIn = new ByteArrayInputStream(bytes);
        DataInputStream dataIn = new DataInputStream(byteIn);
        // A new encoding replaces any existing one, including one set through setEncodingName.
        this.encoding = new MessageEncoding();
        this.encoding.readFields(dataIn);
        dataIn.close();
        byteIn.close();
      }
      else {
        throw new IOException("invalid type of message encoding");
      }
    }
    value = StreamUtil.readTypedValue(in);
    if (value != null) {
      if ((value instanceof Integer))
        this.count = ((Integer)value).intValue();
      else
        throw new IOException("invalid type of count");
    }
    value = StreamUtil.readTypedValue(in);
    if (value != null) {
      if ((value instanceof String))
        this.contentType = ((String)value);
      else
        throw new IOException("invalid type of content type");
    }
    value = StreamUtil.readTypedValue(in);
    if (value != null) {
      if ((value instanceof String))
        this.charset = ((String)value);
      else
        throw new IOException("invalid type of charset");
    }
    value = StreamUtil.readTypedValue(in);
    if (value != null) {
      if ((value instanceof String))
        this.boundary = ((String)value);
      else
        throw new IOException("invalid type of boundary");
    }
    value = StreamUtil.readTypedValue(in);
    if (value != null) {
      if ((value instanceof Integer))
        this.contentLength = ((Integer)value).intValue();
      else
        throw new IOException("invalid type of content length");
    }
    value = StreamUtil.readTypedValue(in);
    if (value != null)
      if ((value instanceof String))
        this.contentId = ((String)value);
      else
        throw new IOException("invalid type of content id");
  }

  /**
   * Writes the seven streamed values in the order readFields expects.
   */
  public void writeFields(DataOutputStream out)
    throws IOException
  {
    Object byteOut;
    DataOutputStream dataOut;
    // A missing encoding is written as a single 0 byte, the same marker Message3 uses for a
    // missing block.
    if (this.encoding != null) {
      byteOut = new ByteArrayOutputStream();
      dataOut = new DataOutputStream((OutputStream)byteOut);
      this.encoding.writeFields(dataOut);
      // Closing flushes the DataOutputStream, so toByteArray holds the whole encoding.
      dataOut.close();
      ((ByteArrayOutputStream)byteOut).close();
      StreamUtil.writeTypedValue(out, (Object)((ByteArrayOutputStream)byteOut).toByteArray());
    } else {
      out.writeByte(0);
    }

    // Count and length are always written, boxed as Integer, which is the type readFields checks
    // for.
    StreamUtil.writeTypedValue(out, new Integer(this.count));

    StreamUtil.writeTypedValue(out, (Object)this.contentType);

    StreamUtil.writeTypedValue(out, (Object)this.charset);

    StreamUtil.writeTypedValue(out, (Object)this.boundary);

    StreamUtil.writeTypedValue(out, new Integer(this.contentLength));

    StreamUtil.writeTypedValue(out, (Object)this.contentId);
  }

  public void dump(PrintWriter writer) {
    writer.println("MultipartHeader.dump : dump multipart header !");
    dumpHeader(writer, this);
  }

  /**
   * Prints the encoding through its own dump, then only the strings that are non-empty; the owning
   * message is not printed.
   */
  public static void dumpHeader(PrintWriter writer, MultipartHeader header) {
    MessageEncoding encoding = header.getEncoding();
    if (encoding != null) {
      encoding.dump(writer);
    }
    String str = header.getBoundary();
    if ((str != null) && (str.length() > 0)) {
      writer.println("\tboundary = \"" + str + "\"");
    }
    str = header.getContentType();
    if ((str != null) && (str.length() > 0)) {
      writer.println("\tcontentType = \"" + str + "\"");
    }
    str = header.getCharset();
    if ((str != null) && (str.length() > 0)) {
      writer.println("\tcharset = \"" + str + "\"");
    }
    // A count or length of 0 or below is left out of the dump.
    int i = header.getCount();
    if (i > 0) {
      writer.println("\tcount = " + i);
    }
    i = header.getContentLength();
    if (i > 0) {
      writer.println("\tcontentLength = " + i);
    }
    str = header.getContentId();
    if ((str != null) && (str.length() > 0)) {
      writer.println("\tcontentID = \"" + str + "\"");
    }
    str = header.getContentDisposition();
    if ((str != null) && (str.length() > 0)) {
      writer.println("\tcontentDispostion = \"" + str + "\"");
    }
    str = header.getApplicationType();
    if ((str != null) && (str.length() > 0))
      writer.println("\tapplicationType = \"" + str + "\"");
  }
}
