/*
 * Reports oddness from the lowest bit, so negative odd values such as -3 also count.
 */
package com.zalrelia;

public class Parity {
  
  public static boolean isOdd(int value) {
    if ((value & 1) == 0) {
      return false;
    }
    return true;
  }
  
}
