/*
 * QuotedTextBytes subtype that EncodedMessageHeader decodes for header code 25.
 */
package com.zalrelia.packet.wap;

public class LanguageTextValue extends QuotedTextBytes
{
  public LanguageTextValue()
  {
  }

  public LanguageTextValue(byte[] paramArrayOfByte)
  {
    super(paramArrayOfByte);
  }
}
