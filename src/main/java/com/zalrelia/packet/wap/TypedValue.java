/*
 * Decodes a value that is either text or an integer, choosing by the first octet. write re-emits
 * whichever kind was read.
 */
package com.zalrelia.packet.wap;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;

public class TypedValue implements Serializable {
  private Object value;

  public void finalize() {
    this.value = null;
  }

  public Object getValue() {
    return this.value;
  }

  public void read(InputStream paramInputStream) throws IOException {
    // Peek at the first octet to tell an integer encoding from a text one.
    paramInputStream.mark(1);
    int i = paramInputStream.read();
    paramInputStream.reset();
    // Text is chosen only for an octet outside 0 to 30 with the 0x80 bit clear. For example, 'a'
    // (0x61) reads as TextValue, while 5 or 0x85 reads as IntegerValue. End of stream (-1) has
    // that bit set as an int, so it goes to IntegerValue.
    if (((i < 0) || (i > 30)) && ((i & 0x80) == 0)) {
      TextValue localTextValue = new TextValue();
      localTextValue.readFrom(paramInputStream);
      this.value = localTextValue;
    } else {
      IntegerValue localIntegerValue = new IntegerValue();
      localIntegerValue.read(paramInputStream);
      this.value = localIntegerValue;
    }
  }

  /**
   * Throws until read has stored a value.
   */
  public void write(OutputStream paramOutputStream) throws IOException {
    if (this.value == null) {
      throw new IOException("null untyped value");
    }
    if ((this.value instanceof IntegerValue)) {
      ((IntegerValue)this.value).write(paramOutputStream);
    }
    else if ((this.value instanceof TextValue)) {
      ((TextValue)this.value).writeTo(paramOutputStream);
    }
    else
      throw new IOException(this.value.getClass().getName() + 
        " not supported");
  }
}
