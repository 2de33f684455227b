/*
 * Tests whether an int lies in the unsigned byte range 0 to 255 inclusive.
 */
package com.zalrelia;

public class ByteValidator {
  
  public static boolean isByteValue(int b) {
    if (b >= 0 && b <= 255) {
      return true;
    }
    return false;
  }
  
}
