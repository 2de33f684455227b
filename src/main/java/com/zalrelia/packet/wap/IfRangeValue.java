/*
 * Holds an If-Range value that is either a length-prefixed DateValue or quoted text, chosen by
 * peeking at the first octet. write re-emits whichever form read stored.
 */
package com.zalrelia.packet.wap;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import com.zalrelia.CharFilter;

public class IfRangeValue {
  private Object value;

  public void finalize() {
    this.value = null;
  }

  public void read(InputStream paramInputStream) throws IOException {
    paramInputStream.mark(1);
    int i = paramInputStream.read();
    paramInputStream.reset();
    // Octets 0 to 30 start a DateValue; for example, 4 lands here, while an accepted text
    // character goes to QuotedTextBytes. The peeked octet was reset, so each reader sees it again.
    if ((i >= 0) && (i <= 30)) {
      LengthOctets localLengthOctets = new DateValue();
      localLengthOctets.readFrom(paramInputStream);
      this.value = localLengthOctets;
    } else if (CharFilter.isAcceptedChar(i)) {
      QuotedTextBytes localQuotedTextBytes = new QuotedTextBytes();
      localQuotedTextBytes.read(paramInputStream);
      this.value = localQuotedTextBytes;
    } else {
      throw new IOException("invalid If-Range(" + i + ")");
    }
  }

  /**
   * Throws when read never ran or failed, because value is still null then.
   */
  public void write(OutputStream paramOutputStream) throws IOException {
    if (this.value == null) {
      throw new IOException("null If-Range");
    }
    if ((this.value instanceof QuotedTextBytes))
      ((QuotedTextBytes)this.value).write(paramOutputStream);
    else if ((this.value instanceof DateValue))
      ((DateValue)this.value).writeTo(paramOutputStream);
    else
      throw new IOException(this.value.getClass().getName() + 
        " not supported");
  }
}
