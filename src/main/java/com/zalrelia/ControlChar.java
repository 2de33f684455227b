/*
 * Treats codes 0 to 31 and 127 as control characters; every other value, negatives included, is
 * not.
 */
package com.zalrelia;

public class  ControlChar
{
    //-----------------------------------------------------------------
    public static boolean isControlChar (final int c)
    {
        if ((c >= 0 && c <= 31) ||
            c == 127)
            return true;

        return false;
    }
}
