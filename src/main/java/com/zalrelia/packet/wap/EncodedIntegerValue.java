/*
 * ShortInteger subtype that ExtendedIntegerValue builds on; both constructors pass straight
 * through.
 */
package com.zalrelia.packet.wap;

public class EncodedIntegerValue extends ShortInteger
{
  public EncodedIntegerValue()
  {
  }

  public EncodedIntegerValue(int paramInt)
  {
    super(paramInt);
  }
}
