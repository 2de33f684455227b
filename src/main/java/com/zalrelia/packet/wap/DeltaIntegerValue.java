/*
 * ShortInteger subtype that EncodedMessageHeader reads and writes for header code 52.
 */
package com.zalrelia.packet.wap;

public class DeltaIntegerValue extends ShortInteger
{
  public DeltaIntegerValue()
  {
  }

  public DeltaIntegerValue(int paramInt)
  {
    super(paramInt);
  }
}
