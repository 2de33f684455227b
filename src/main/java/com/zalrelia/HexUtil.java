/*
 * Formats primitives and byte arrays as fixed-width lowercase hex, and parses hex text back into
 * numbers or byte arrays. Each toHex walks nibbles from most to least significant and emits
 * Character.forDigit, so widths are always 2, 4, 8 or 16 characters with leading zeros. The array
 * forms concatenate the per-byte strings. The parsers accept an optional lowercase "0x" prefix and
 * read at most as many digits as the target type holds.
 */
package com.zalrelia;

public class  HexUtil
{
    //--------------------------------------------------------------------------------------------
    public static String toHex (final byte v)
    {
        StringBuffer b = new StringBuffer ();
        for (int i = 0; i < 2; i++) {                                         
              // Shifting a negative byte sign-extends it, but the 0x0F mask keeps only one nibble,
              // so (byte)0xAB gives "ab" and not a longer string.
              long n = (v >> (4*(2 - i - 1))) & 0x0F;                                  
              b.append (Character.forDigit ((int)n, 16));                               
        }                                                               

        return b.toString ();
    }

    //--------------------------------------------------------------------------------------------
    public static String toHex (final short v)
    {
        StringBuffer b = new StringBuffer ();
        for (int i = 0; i < 4; i++) {                                         
              // For (short)0x00F1 the shifts 12, 8, 4 and 0 yield the nibbles 0, 0, f and 1,
              // giving "00f1".
              long n = (v >> (4*(4 - i - 1))) & 0x0F;                                  
              b.append (Character.forDigit ((int)n, 16));                               
        }                                                               

        return b.toString ();
    }

    //--------------------------------------------------------------------------------------------
    public static String toHex (final int v)
    {
        StringBuffer b = new StringBuffer ();
        for (int i = 0; i < 8; i++) {                                         
              long n = (v >> (4*(8 - i - 1))) & 0x0F;                                  
              b.append (Character.forDigit ((int)n, 16));                               
        }                                                               

        return b.toString ();
    }

    //--------------------------------------------------------------------------------------------
    public static String toHex (final long v)
    {
        StringBuffer b = new StringBuffer ();
        for (int i = 0; i < 16; i++) {                                           
              long n = (v >> (4*(16 - i - 1))) & 0x0F;                                   
              b.append (Character.forDigit ((int)n, 16));                                 
        }                                                                 

        return b.toString ();
    }

    //--------------------------------------------------------------------------------------------
    public static String toHex (final byte buf[])
    {
        StringBuffer b = new StringBuffer ();
        // A null array yields the empty string rather than an exception.
        for (int i = 0; buf != null && i < buf.length; i++)
            b.append (toHex (buf[i]));

        return b.toString ();
    }

    //--------------------------------------------------------------------------------------------
    public static String toHex (final byte buf[], final int len)
    {
        StringBuffer b = new StringBuffer ();
        // Stops at the smaller of len and the array length. A len larger than the array covers the
        // whole array, and a len of zero or less gives the empty string.
        for (int i = 0; buf != null && i < buf.length && i < len; i++)
             b.append (toHex (buf[i]));

        return b.toString ();
    }

    //--------------------------------------------------------------------------------------------
    public static byte parseByte (String buf)
    {
        byte n = 0;

        // Only the lowercase "0x" prefix is removed.
        if (buf != null && buf.startsWith ("0x"))
            buf = buf.substring (2);

        // Reads at most two digits and ignores the rest, so "1f9" gives 0x1f; a null or empty
        // string gives 0.
        for (int i = 0; buf != null && i < buf.length () && i < 2; i++) {
             int m = Character.digit (buf.charAt (i), 16);
             n = (byte)((n << 4) | ((byte)(m & 0x0F)));                       
        }                                        

        return n;                                                                
    }

    //--------------------------------------------------------------------------------------------
    public static int parseInt (String buf)
    {
        int n = 0;

        if (buf != null && buf.startsWith ("0x"))
            buf = buf.substring (2);

        // Reads at most eight digits, so "0x123456789" yields 0x12345678. Eight digits starting
        // with 8 to f give a negative int; for example, "ffffffff" gives -1.
        for (int i = 0; buf != null && i < buf.length () && i < 8; i++) {
             int m = Character.digit (buf.charAt (i), 16);
             n = (n << 4) | (m & 0x0F);                       
        }                                        

        return n;                                                                
    }

    //--------------------------------------------------------------------------------------------
    public static long parseLong (String buf)
    {
        long n = 0;

        if (buf != null && buf.startsWith ("0x"))
            buf = buf.substring (2);

        // Same scheme as parseInt, but with up to sixteen digits.
        for (int i = 0; buf != null && i < buf.length () && i < 16; i++) {
             int m = Character.digit (buf.charAt (i), 16);
             n = (n << 4) | (((long)m) & 0x0F);                       
        }                                        

        return n;                                                                
    }

    //--------------------------------------------------------------------------------------------
    static public byte[] parseHexBytes (String string)
    {
        if (string != null && string.startsWith ("0x"))
            string = string.substring (2);

        // Rounds up to whole bytes, so three digits need (3 + 1) >> 1 = 2 bytes; a null string
        // gives an empty array.
        int length = (string == null ? 0 : string.length () + 1) >> 1;
        byte buf[] = new byte[length];

        // even positions fill the high nibble, odd positions the low nibble
        for (int i = 0; i < length * 2 && i < string.length (); i++) {
             byte value = (byte)Character.digit (string.charAt (i), 16);
             buf[i >> 1] |= (value << (Parity.isOdd (i) ? 0 : 4));
        }

        return buf;
    }
}
