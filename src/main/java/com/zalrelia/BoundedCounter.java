/*
 * Tracks how many units of work have started and finished against an optional limit, with every
 * method synchronized on the instance. Callers check hasCapacity before starting, then call
 * recordUse; they call recordCompletion when the work ends. isFinished reports when all started
 * work is done.
 */
package com.zalrelia;

public class  BoundedCounter 
{
    /**
     * -1 means no limit, so hasCapacity stays true.
     */
    private int  limit     = -1;  
    private int  used;
    private int  completed;
    
    //----------------------------------------------------------------------------
    public synchronized boolean hasCapacity ()
    {
        if (limit < 0 || used < limit)
            return true;
        else
            return false;
    }

    //----------------------------------------------------------------------------
    public synchronized boolean isFinished ()
    {
        // Needs a limit and at least one recorded use. With limit 3, used 3 and completed 2 this
        // is false; it becomes true after one more completion.
        if (limit >= 0 &&
            used   > 0) {
            if (used == completed)
                return true;
            else
                return false;
        } else
            return false;
    }

    //----------------------------------------------------------------------------
    public synchronized void setLimit (int maxLimit)
    {
        limit = maxLimit;
    }

    //----------------------------------------------------------------------------
    public synchronized void recordUse ()
    {
        used++;
    }

    //----------------------------------------------------------------------------
    public synchronized void recordCompletion ()
    {
        completed++;
    }
}
