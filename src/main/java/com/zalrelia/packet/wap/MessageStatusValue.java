/*
 * Maps message status codes 128 to 132 to their names and back.
 */
package com.zalrelia.packet.wap;

public class MessageStatusValue
{
  public static boolean isValidState(int paramInt)
  {
    switch (paramInt)
    {
    case 128:
    case 129:
    case 130:
    case 131:
    case 132:
      return true;
    }

    return false;
  }

  /**
   * Any code outside 128 to 132 returns "unrecognizable".
   */
  public static String stateName(int paramInt)
  {
    switch (paramInt)
    {
    case 128:
      return "EXPIRED";
    case 129:
      return "RETRIEVED";
    case 130:
      return "REJECTED";
    case 131:
      return "DEFERRED";
    case 132:
      return "UNRECOGNISED";
    }

    return "unrecognizable";
  }

  /**
   * Matching ignores case. Any unknown name maps to 132, the same code as UNRECOGNISED, so the
   * result always passes isValidState. A null name throws NullPointerException.
   */
  public static int stateCode(String paramString)
  {
    if (paramString.equalsIgnoreCase("EXPIRED"))
      return 128;
    if (paramString.equalsIgnoreCase("RETRIEVED"))
      return 129;
    if (paramString.equalsIgnoreCase("REJECTED"))
      return 130;
    if (paramString.equalsIgnoreCase("DEFERRED"))
      return 131;
    if (paramString.equalsIgnoreCase("UNRECOGNISED")) {
      return 132;
    }
    return 132;
  }
}
