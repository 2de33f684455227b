/*
 * Accepts only 128, 129 and 130 as response status values.
 */
package com.zalrelia.packet.wap;

public class ResponseStatusValue
{
  public static boolean isResponseStatus(int paramInt)
  {
    switch (paramInt)
    {
    case 128:
    case 129:
    case 130:
      return true;
    }

    return false;
  }
}
