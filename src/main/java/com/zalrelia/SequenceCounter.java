/*
 * Shared counter stored as a long. Each next* call advances it under the instance lock and wraps
 * it back to 1 once it reaches the maximum of the requested type.
 */
package com.zalrelia;

public class  SequenceCounter extends TimeStamp2
{
    private long  value = 0;

    //------------------------------------------------------------------------------------------------------
    public synchronized void setValue (long initValue)
    {
        value = initValue;
    }

    //------------------------------------------------------------------------------------------------------
    public synchronized short nextShort ()
    {
        // The wrap test reads the shared value. If nextInt has pushed the value past
        // Short.MAX_VALUE, the next nextShort resets it to 1. From 32767 the result is also 1, so
        // 0 is not returned after a wrap.
        if (value < Short.MAX_VALUE) 
            value = value + 1;
        else
            value = 1;

        return (short)value;
    }

    //------------------------------------------------------------------------------------------------------
    public synchronized int nextInt ()
    {
        if (value < Integer.MAX_VALUE) 
            value = value + 1;
        else
            value = 1;

        return (int)value;
    }

    //------------------------------------------------------------------------------------------------------
    public synchronized int getCurrentInt ()
    {
        // Reads without advancing; values above Integer.MAX_VALUE are truncated by the int cast.
        return (int)value;
    }

    //------------------------------------------------------------------------------------------------------
    public synchronized long nextLong ()
    {
        if (value < Long.MAX_VALUE) 
            value = value + 1;
        else
            value = 1;

        return (int)value;
    }

    //------------------------------------------------------------------------------------------------------
    public synchronized long getValue ()
    {
        return value;
    }
}
