/*
 * Converts short and int values to little-endian byte arrays and reverses byte order. For example,
 * toBytes((short)0x1234) gives {0x34, 0x12}, and reversing that gives {0x12, 0x34}.
 */
package com.zalrelia;

public class  ByteUtil                 
{
    public static byte[] toBytes (short value)          
    {
        byte v[] = new byte[2];

        for (int i = 0; i < 2; i++)
             v[i] = (byte)((value >> (i * 8)) & 0xff);

        return v;       
    }

    public static byte[] toBytes (int value)          
    {
        byte v[] = new byte[4];

        for (int i = 0; i < 4; i++)
             v[i] = (byte)((value >> (i * 8)) & 0xff);

        return v;       
    }

    public static byte[] reverse (byte[] value)          
    {
        // Fills a new array, so the argument is left unchanged; a null argument throws
        // NullPointerException.
        byte v[] = new byte[value.length];

        for (int i = 0; i < value.length; i++)
             v[i] = value[value.length - i - 1];

        return v;       
    }
}
