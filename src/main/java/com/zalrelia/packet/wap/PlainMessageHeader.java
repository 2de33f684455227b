/*
 * Header sent as text. The inherited TokenText part is handled first, followed by the value in
 * header, read through QuotedTextBytes up to a zero octet.
 */
package com.zalrelia.packet.wap;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PlainMessageHeader extends TokenText
{
  private FieldNameTextValue header = new FieldNameTextValue();

  public void finalize() {
    this.header = null;
  }

  public void readFrom(InputStream paramInputStream)
    throws IOException
  {
    super.readFrom(paramInputStream);
    // Must follow super.readFrom, so that the value is read from the octets after the token.
    this.header.read(paramInputStream);
  }

  public void writeTo(OutputStream paramOutputStream)
    throws IOException
  {
    super.writeTo(paramOutputStream);
    // Writes in the same order as readFrom, so the output reads back unchanged.
    this.header.write(paramOutputStream);
  }
}
