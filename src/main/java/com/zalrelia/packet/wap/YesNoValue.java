/*
 * Accepts only 128 and 129, the codes that YesNoHeader stores directly.
 */
package com.zalrelia.packet.wap;

public class YesNoValue
{
  public static boolean isYesNo(int paramInt)
  {
    switch (paramInt)
    {
    case 128:
    case 129:
      return true;
    }

    return false;
  }
}
