/*
 * QuotedTextBytes subtype holding the text that PlainMessageHeader reads after its token.
 */
package com.zalrelia.packet.wap;

public class FieldNameTextValue extends QuotedTextBytes
{
  public FieldNameTextValue()
  {
  }

  public FieldNameTextValue(byte[] paramArrayOfByte)
  {
    super(paramArrayOfByte);
  }
}
