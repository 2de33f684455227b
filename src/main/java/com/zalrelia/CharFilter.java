/*
 * Accepts a value only if it is in byte range and ControlChar.isControlChar returns false for it.
 */
package com.zalrelia;

public class CharFilter {
  
  public static boolean isAcceptedChar(int b) {
    if (ByteValidator.isByteValue(b)) {
      if (ControlChar.isControlChar(b)) {
        return false;
      }
      return true;
    }
    return false;
  }
  
}
