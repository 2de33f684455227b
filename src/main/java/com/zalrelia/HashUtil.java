package com.zalrelia;

public class  HashUtil
{
    //--------------------------------------------------------------------------------------------
    /**
     * Hash value of a string (the string's own hash, unsigned).
     */
    public static long hash (String text)
    {
        // Masks to 32 bits so a negative hash becomes 0..2^32-1, e.g. -1 gives 4294967295.
        return text.hashCode () & 0xFFFFFFFFL;
    }
}
