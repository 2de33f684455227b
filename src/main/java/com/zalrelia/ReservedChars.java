package com.zalrelia;

public class  ReservedChars
{
    // separators of RFC 2616 (tspecials of RFC 2045, braces, SP and HT)
    private static final String SEPARATORS = "()<>@,;:\\\"/[]?={} \t";

    //-----------------------------------------------------------------
    public static boolean isReserved (final int c)
    {
        // A negative or non-ASCII value is never found, so it is not reserved.
        if (SEPARATORS.indexOf (c) >= 0)
            return true;
        else
            return false;
    }
}
