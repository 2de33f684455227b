/*
 * Builds 64-bit identifiers from the current month, day, hour, minute and second, a machine
 * number, and the low 16 bits of the inherited sequence counter. formatId unpacks the same fields
 * back into text. The field layout in nextId and the shifts in formatId must be changed together.
 */
package com.zalrelia;

import java.util.Calendar;

public class  SequenceId extends SequenceCounter
{
    private int  machineId;
    private long lastId;
    
    //-------------------------------------------------------------------------------------
    public SequenceId (String corner)
    {
        // A numeric argument is used directly; any other string, including one too large for an
        // int, falls back to HashUtil.hash.
        try {
             machineId = Integer.parseInt (corner);                      
        } catch (Exception e) {
             machineId = (int)HashUtil.hash (corner);    
        }
    }

    //-------------------------------------------------------------------------------------
    public synchronized long nextId ()
    {
        refresh ();

        // The +1 turns the zero-based Calendar.MONTH value into 1 to 12; all fields are read after
        // refresh().
        int  mid      = (int)get (Calendar.MONTH ) + 1;         
        int  did      = (int)get (Calendar.DAY_OF_MONTH);         
        int  hid      = (int)get (Calendar.HOUR_OF_DAY);          
        int  mins     = (int)get (Calendar.MINUTE);          
        int  secs     = (int)get (Calendar.SECOND);          
        long sequence = super.nextLong ();    

        // The resulting bit positions are: sequence 0 to 15, machine 16 to 37, second 38 to 43,
        // minute 44 to 49, hour 50 to 54, day 55 to 59, and month from 60 up. Only the machine and
        // sequence are masked, so the sequence part repeats every 65536 calls.
        long k1 = (((((((((((((((long)0 |                                                                
                  mid) << 5) |                                                              
                  did) << 5) |                                                                
                  hid) << 6) |                                                                 
                 mins) << 6) |                                                        
                 secs) << 22) |                                                               
             machineId & 0x3FFFFF) << 16) |         /* month | day 5bit | hour 5bit | minute 6bit | second 6bit | machine 22bit | sequence 16bit */
             (sequence & 0xFFFF)));

        lastId = k1;
        return k1;
    }

    //-------------------------------------------------------------------------------------
    public static String formatId (long id)
    {
        // Each time field below 10 is zero-padded to two digits, so month 3 becomes "03"; machine
        // and sequence are written without padding. Month uses >>>, so the top bit does not
        // sign-extend.
        long sequence = (id       ) & 0xFFFF;   /* month | day 5bit | hour 5bit | minute 6bit | second 6bit | machine 22bit | sequence 16bit */
        long machine  = (id >> 16 ) & 0x3FFFFF;
        long second   = (id >> 38 ) & 0x3f;
        long minute   = (id >> 44 ) & 0x3f;
        long hour     = (id >> 50 ) & 0x1f;  
        long day      = (id >> 55 ) & 0x1f;
        long month    = (id >>> 60 ) & 0x1f;

        String dumpText = "";

        dumpText += (month <= 9 ? "0" + month : Long.toString (month));
        dumpText += (day <= 9 ? "0" + day : Long.toString (day));
        dumpText += (hour <= 9 ? "0" + hour : Long.toString (hour));
        dumpText += (minute <= 9 ? "0" + minute : Long.toString (minute));
        dumpText += (second <= 9 ? "0" + second : Long.toString (second));
            dumpText += ":" + Long.toString (machine);
            dumpText += ":" + Long.toString (sequence);

        return dumpText;
    }
}
