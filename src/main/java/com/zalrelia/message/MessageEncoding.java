/*
 * MessageEncoding adds one encoding name to BaseMessage. In the typed stream it is written after
 * the base fields, and readFields expects that same order. dump prints a label line, then the base
 * fields, then the encoding.
 */
package com.zalrelia.message;

import com.zalrelia.BaseMessage;
import com.zalrelia.StreamUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

public class MessageEncoding extends BaseMessage
{
  private String encoding;

  public void finalize()
  {
    super.finalize();
    this.encoding = null;
  }

  public String getEncoding() {
    return this.encoding;
  }

  public void setEncoding(String encoding) {
    this.encoding = encoding;
  }

  /**
   * BaseMessage fields come first; a null value keeps the current encoding, and a value that is
   * not a String throws.
   */
  public void readFields(DataInputStream in) throws IOException {
    super.readFrom(in);
    Object value = StreamUtil.readTypedValue(in);
    if (value != null)
      if ((value instanceof String))
        this.encoding = ((String)value);
      else
        throw new IOException("invalid type of encoding");
  }

  /**
   * A null encoding is still passed to writeTypedValue, so the reader always finds a value in this
   * position.
   */
  public void writeFields(DataOutputStream out)
    throws IOException
  {
    super.writeTo(out);
    StreamUtil.writeTypedValue(out, (Object)this.encoding);
  }

  public void dump(PrintWriter writer) {
    writer.println("MessageEncoding.dump : dump encoding !");
    dumpEncoding(writer, this);
  }

  public static void dumpEncoding(PrintWriter writer, MessageEncoding encoding) {
    BaseMessage.dumpTo(writer, encoding);
    writer.println("\tencoding = \"" + encoding.getEncoding() + "\"");
  }
}
