/*
 * Value that is either the single octet 128 or token text.
 */
package com.zalrelia.packet.wap;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class YesHeader extends TokenText
{
  private int code;

  public void readFrom(InputStream paramInputStream)
    throws IOException
  {
    paramInputStream.mark(1);
    int i = paramInputStream.read();
    if (i == 128)
      this.code = i;
    else {
      // Any other octet is pushed back for TokenText. code then stays 0, so writeTo writes the
      // text instead.
      paramInputStream.reset();
      super.readFrom(paramInputStream);
    }
  }

  public void writeTo(OutputStream paramOutputStream)
    throws IOException
  {
    if (this.code == 128)
      paramOutputStream.write(this.code);
    else
      super.writeTo(paramOutputStream);
  }
}
