/*
 * ShortInteger subtype that EncodedMessageHeader extends to hold its header code.
 */
package com.zalrelia.packet.wap;

public class ShortIntegerSubtype extends ShortInteger
{
  public ShortIntegerSubtype()
  {
  }

  public ShortIntegerSubtype(int paramInt)
  {
    super(paramInt);
  }
}
