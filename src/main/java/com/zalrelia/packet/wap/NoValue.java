/*
 * Reads and writes the single zero octet that marks an absent value.
 */
package com.zalrelia.packet.wap;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;

public class NoValue implements Serializable
{
  public void read(InputStream paramInputStream)
    throws IOException
  {
    readNoValue(paramInputStream);
  }

  public void write(OutputStream paramOutputStream) throws IOException {
    writeNoValue(paramOutputStream);
  }

  /**
   * Returns true only for 0; the -1 returned at end of stream does not count.
   */
  public static boolean isNoValue(int paramInt)
  {
    if (paramInt == 0) {
      return true;
    }
    return false;
  }

  public static void readNoValue(InputStream paramInputStream)
    throws IOException
  {
    // Consumes exactly one octet. Any nonzero octet, including end of stream (-1), throws.
    int i = paramInputStream.read();
    if (i != 0)
      throw new IOException("value(" + i + ") is not NO_VALUE");
  }

  public static void writeNoValue(OutputStream paramOutputStream)
    throws IOException
  {
    paramOutputStream.write(0);
  }
}
