/*
 * QuotedTextBytes subtype that EncodedMessageHeader decodes for header code 22.
 */
package com.zalrelia.packet.wap;

public class UriTextValue extends QuotedTextBytes
{
  public UriTextValue()
  {
  }

  public UriTextValue(byte[] paramArrayOfByte)
  {
    super(paramArrayOfByte);
  }
}
