/*
 * Static helpers for ASCII decimal digits and for parsing numbers from text that may carry
 * surrounding whitespace.
 */
package com.zalrelia;

public class  NumberUtil
{
    // decimal digits of ASCII
    public static final char[] DIGITS = "0123456789".toCharArray ();

    //-----------------------------------------------------------------
    public static boolean isDigit (final int c)
    {
        if (c >= '0' && c <= '9')
            return true;
        else
            return false;
    }

    //-----------------------------------------------------------------
    public static byte parseByte (String buf)
    {
        // Because of the trim, " 12 " parses to 12. Text that is empty, non-numeric or outside
        // -128..127 throws NumberFormatException.
        return Byte.parseByte (buf.trim ());
    }

    //-----------------------------------------------------------------
    public static int parseInt (String buf)
    {
        return Integer.parseInt (buf.trim ());
    }
}
