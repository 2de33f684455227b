/*
 * Character tests on int codes: one for the ASCII range 0 to 127, and one for token characters,
 * which are printable ASCII 33 to 126 except '=' (61).
 */
package com.zalrelia;

public class  TokenChars
{
    //-----------------------------------------------------------------
    public static boolean isAscii (final int c)
    {
        if ((c >= 0 && c <= 127)) 
            return true;
        else
            return false;
    }

    //-----------------------------------------------------------------
    public static boolean isTokenChar (final int c)
    {
        if ((c >= 33 && c <= 60)   ||
            (c >= 62 && c <= 126))  
            return true;
        else
            return false;
    }

    //-----------------------------------------------------------------
    public static boolean isToken (final String token)
    {
        // An empty string counts as a token and a null one throws NullPointerException; a space or
        // control character makes it fail.
        for (int i = 0; i < token.length (); i++) {
             if (!isTokenChar (token.charAt (i)))
                 return false;
        }

        return true;
    } 
}
