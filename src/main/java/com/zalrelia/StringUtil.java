/*
 * String helpers for dropping characters, splitting on a set of delimiter characters, cutting out
 * text between markers and building random alphanumeric strings. The string arguments must not be
 * null.
 */
package com.zalrelia;

import java.util.StringTokenizer;

public class  StringUtil
{
    //-----------------------------------------------------------------
    public static String removeChars (String buf, String marks)
    {
        String result = ""; 

        for (int i = 0; i < buf.length (); i++) {
             char ch = buf.charAt (i);
             // Each character of buf that appears anywhere in marks is dropped, so
             // removeChars("a-b c", "- ") gives "abc".
             if (marks.indexOf (ch) < 0)
                 result += ch;
        }

        return result;
    }
      
    //-------------------------------------------------------------------------------------
    public static String[] split (String string, String delimiters)
    {
        // Every character of delimiters is a separator, and runs of them give no empty tokens, so
        // split("a,,b", ",") returns {"a", "b"}.
        StringTokenizer tokens = new StringTokenizer (string, delimiters);

        String[] strings = new String[tokens.countTokens ()];

        int i = 0;
        while (tokens.hasMoreElements ()) 
               strings[i++] = (String)tokens.nextElement ();

        return strings;
    }

    //-----------------------------------------------------------------
    public static String substringBetween (String buf, String mark, char stopper1, char stopper2)
    {
        int index = buf.indexOf (mark);
        if (index < 0)
            return null;

        // stopper1 is searched from the start of mark, not its end, so it may be found inside mark
        // itself. For example, ("id=[42]", "id", '[', ']') returns "42".
        int index1 = buf.indexOf (stopper1, index);
        if (index1 < 0)
            return null;

        int index2 = buf.indexOf (stopper2, index1 + 1);
        if (index2 < 0)
            return null;

        return buf.substring (index1 + 1, index2);
    }

    //-----------------------------------------------------------------
    public static String substringBetween (String buf, String mark1, String mark2)
    {
        int index1 = buf.indexOf (mark1);                           

        if (index1 < 0)                                   
            return null;                                                  

        // The search for mark2 starts after mark1, so ("<a>x</a>", "<a>", "</a>") returns "x"; a
        // missing marker gives null.
        int index2 = buf.indexOf (mark2, index1 + mark1.length ());     

        if (index2 < 0)                                   
            return null;                                                  

        return buf.substring (index1 + mark1.length (), index2);                      
    }

    //-----------------------------------------------------------------
    public static String randomString (int count)
    {
        char buf[] = new char[count];

        for (int i = 0; i < count; i++) {
             // Math.random is below 1.0, so the cast yields 0, 1 or 2. That picks a digit, a
             // lowercase letter or an uppercase letter with equal chance, then an index in 0 to 9
             // or 0 to 25. A negative count throws NegativeArraySizeException.
             switch ((int)(3.0 * Math.random ())) {
                     case 0 :
                          int index1 = (int)(10.0 * Math.random ());
                          buf[i] = NumberUtil.DIGITS[index1];
                          break;
                     case 1 :
                          int index2 = (int)(26.0 * Math.random ());
                          buf[i] = LowerCaseUtil.LETTERS[index2];
                          break;
                     case 2 :
                          int index3 = (int)(26.0 * Math.random ());
                          buf[i] = UpperCaseUtil.LETTERS[index3];
                          break;
             }
        }

        return new String (buf);
     }
}
