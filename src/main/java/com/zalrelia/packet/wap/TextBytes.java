/*
 * Holds raw text octets and reads or writes them as zero-terminated text. readFrom and writeTo
 * just delegate to read and write, so a subclass that overrides read or write changes both entry
 * points.
 */
package com.zalrelia.packet.wap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;

import com.zalrelia.CharFilter;

public class TextBytes implements Serializable {
  /**
   * Stored as given, not copied. It is null until set or read.
   */
  private byte[] bytes;

  public TextBytes() {
  }

  public TextBytes(byte[] paramArrayOfByte) {
    this.bytes = paramArrayOfByte;
  }

  public void finalize() {
    this.bytes = null;
  }

  public byte[] getBytes() {
    return this.bytes;
  }

  public void setBytes(byte[] paramArrayOfByte) {
    this.bytes = paramArrayOfByte;
  }

  /**
   * Decodes with the platform default charset, and returns null for both null and empty bytes.
   */
  public String getText() {
    if ((this.bytes != null) && (this.bytes.length > 0)) {
      return new String(this.bytes);
    }
    return null;
  }

  public void read(InputStream paramInputStream) throws IOException {
    this.bytes = readBytes(paramInputStream);
  }

  public void write(OutputStream paramOutputStream) throws IOException {
    writeBytes(paramOutputStream, this.bytes);
  }

  public void readFrom(InputStream paramInputStream) throws IOException {
    read(paramInputStream);
  }

  public void writeTo(OutputStream paramOutputStream) throws IOException {
    write(paramOutputStream);
  }

  // Reads text octets up to the terminating zero octet.
  public static byte[] readBytes(InputStream paramInputStream)
    throws IOException
  {
    ByteArrayOutputStream localByteArrayOutputStream = 
      new ByteArrayOutputStream();
    int i;
    while (true) {
      i = paramInputStream.read();
      // End of stream before the zero throws, so truncated input never returns partial text.
      if (i == -1) {
        throw new IOException("unexpected end of stream");
      }
      // The zero is consumed but not stored. For example, 'h', 'i', 0 gives {'h','i'}, and a lone
      // 0 gives an empty array.
      if (ZeroChecker.isZero(i)) {
        break;
      }
      if (!CharFilter.isAcceptedChar(i)) {
        throw new IOException("value(" + i + ") is not text");
      }
      localByteArrayOutputStream.write(i);
    }
    localByteArrayOutputStream.close();
    return localByteArrayOutputStream.toByteArray();
  }

  /**
   * Appends the zero terminator that readBytes expects. Null bytes make OutputStream.write throw
   * NullPointerException before anything is written.
   */
  public static void writeBytes(OutputStream paramOutputStream, byte[] paramArrayOfByte)
    throws IOException
  {
    paramOutputStream.write(paramArrayOfByte);
    paramOutputStream.write(0);
  }
}
