/*
 * EncodedIntegerValue subtype used for header code 6; its constructors pass through unchanged.
 */
package com.zalrelia.packet.wap;

public class ExtendedIntegerValue extends EncodedIntegerValue
{
  public ExtendedIntegerValue()
  {
  }

  public ExtendedIntegerValue(int paramInt)
  {
    super(paramInt);
  }
}
