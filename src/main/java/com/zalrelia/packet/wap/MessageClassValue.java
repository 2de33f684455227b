/*
 * Maps message class codes 128 to 131 to their names and back.
 */
package com.zalrelia.packet.wap;

public class MessageClassValue
{
  public static boolean isValidClass(int paramInt)
  {
    switch (paramInt)
    {
    case 128:
    case 129:
    case 130:
    case 131:
      return true;
    }

    return false;
  }

  /**
   * A code outside 128 to 131 gives "unrecognizable" instead of throwing.
   */
  public static String className(int paramInt)
  {
    switch (paramInt)
    {
    case 128:
      return "PERSONAL";
    case 129:
      return "ADVERTISEMENT";
    case 130:
      return "INFORMATIONAL";
    case 131:
      return "AUTO";
    }

    return "unrecognizable";
  }

  /**
   * Matching ignores case. An unknown name returns 0, which isValidClass rejects, and a null name
   * throws NullPointerException.
   */
  public static int classCode(String paramString)
  {
    if (paramString.equalsIgnoreCase("PERSONAL"))
      return 128;
    if (paramString.equalsIgnoreCase("ADVERTISEMENT"))
      return 129;
    if (paramString.equalsIgnoreCase("INFORMATIONAL"))
      return 130;
    if (paramString.equalsIgnoreCase("AUTO")) {
      return 131;
    }
    return 0;
  }
}
