/*
 * Reads and writes one message header, which is either a coded EncodedMessageHeader or a text
 * PlainMessageHeader. read peeks at the first octet to choose the reader, and write dispatches on
 * the stored class. The two setters always produce the coded form, never a PlainMessageHeader.
 */
package com.zalrelia.packet.wap;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MessageHeader {
  private Object value;

  public void finalize() {
    this.value = null;
  }

  /**
   * Returns the stored header, or null until read or a setter has run.
   */
  public Object getValue() {
    return this.value;
  }

  /**
   * Wraps the text in a coded header under code 64. setEncodedText does the same under code 14.
   */
  public void setPlainText(String paramString) {
    EncodedMessageHeader localEncodedMessageHeader = new EncodedMessageHeader();
    localEncodedMessageHeader.setPlainText(paramString);
    this.value = localEncodedMessageHeader;
  }

  public void setEncodedText(String paramString) {
    EncodedMessageHeader localEncodedMessageHeader = new EncodedMessageHeader();
    localEncodedMessageHeader.setEncodedText(paramString);
    this.value = localEncodedMessageHeader;
  }

  public void read(InputStream paramInputStream) throws IOException {
    // A set high bit marks a well-known header code; otherwise the name is text.
    paramInputStream.mark(1);
    int i = paramInputStream.read();
    // The peeked octet is pushed back so the chosen reader consumes it itself, which needs a
    // stream that supports mark. For example, 0x8D goes to EncodedMessageHeader and 'X' (0x58)
    // goes to PlainMessageHeader.
    paramInputStream.reset();
    if ((i & 0x80) != 0) {
      EncodedMessageHeader localEncodedMessageHeader = new EncodedMessageHeader();
      localEncodedMessageHeader.readFrom(paramInputStream);
      this.value = localEncodedMessageHeader;
    } else {
      PlainMessageHeader localPlainMessageHeader = new PlainMessageHeader();
      localPlainMessageHeader.readFrom(paramInputStream);
      this.value = localPlainMessageHeader;
    }
  }

  /**
   * Fails with IOException when nothing has been read or set yet.
   */
  public void write(OutputStream paramOutputStream) throws IOException {
    if (this.value == null) {
      throw new IOException("null message header");
    }
    if ((this.value instanceof EncodedMessageHeader))
      ((EncodedMessageHeader)this.value).writeTo(paramOutputStream);
    else if ((this.value instanceof PlainMessageHeader))
      ((PlainMessageHeader)this.value).writeTo(paramOutputStream);
    else
      throw new IOException(this.value.getClass().getName() + 
        " not supported");
  }
}
