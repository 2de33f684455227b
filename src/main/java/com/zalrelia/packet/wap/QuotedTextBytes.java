/*
 * Text value that may start with a leading quote octet. readTextBytes drops that octet, and write
 * emits the bytes plus a zero terminator without putting it back.
 */
package com.zalrelia.packet.wap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import com.zalrelia.CharFilter;

public class QuotedTextBytes extends TextBytes
{
  public QuotedTextBytes()
  {
  }

  public QuotedTextBytes(byte[] paramArrayOfByte)
  {
    super(paramArrayOfByte);
  }

  public void read(InputStream paramInputStream) throws IOException {
    setBytes(readTextBytes(paramInputStream));
  }

  public void write(OutputStream paramOutputStream) throws IOException {
    writeBytes(paramOutputStream, getBytes());
  }

  // Reads zero-terminated text, skipping an optional leading quote octet.
  public static byte[] readTextBytes(InputStream paramInputStream)
    throws IOException
  {
    ByteArrayOutputStream localByteArrayOutputStream = 
      new ByteArrayOutputStream();
    int i = paramInputStream.read();
    // Only the first octet is checked. A later octet that isDelete would match must still pass
    // CharFilter like any other text.
    if (DelChecker.isDelete(i)) {
      i = paramInputStream.read();
    }
    // The loop ends at the terminating zero, which is consumed but not stored. For example, 'a',
    // 'b', 0 gives {'a','b'}, and an immediate zero yields an empty array.
    while (!ZeroChecker.isZero(i)) {
      // End of stream before the terminator throws rather than returning partial text.
      if (i == -1) {
        throw new IOException("unexpected end of stream");
      }
      if (!CharFilter.isAcceptedChar(i)) {
        throw new IOException("value(" + i + ") is not a text");
      }
      localByteArrayOutputStream.write(i);
      paramInputStream.mark(1);
      i = paramInputStream.read();
    }
    localByteArrayOutputStream.close();
    return localByteArrayOutputStream.toByteArray();
  }
}
