package com.zalrelia.packet.wap;

/**
 * Value type for header code 21, read as zero-terminated text.
 */
public class QuotedTextValue extends QuotedTextBytes
{
  public QuotedTextValue()
  {
  }

  public QuotedTextValue(byte[] paramArrayOfByte)
  {
    super(paramArrayOfByte);
  }
}
