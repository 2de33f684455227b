/*
 * Accepts only the response codes 128, 129 and 130; ThreeStateHeader relies on this test.
 */
package com.zalrelia.packet.wap;

public class ResponseCodeValue
{
  public static boolean isResponseCode(int paramInt)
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
