/*
 * Measures the average time per recorded event since a start moment and keeps the largest and
 * smallest averages seen. Each record call increments count and divides the elapsed milliseconds
 * by it. reset restarts the count and the clock but keeps the earlier last, max and min values.
 */
package com.zalrelia;

public class  TimingStats extends TimeStamp2
{
    private long  count;     
    private long  startTime;
    private long  lastDuration;
    private long  maxDuration;
    private long  minDuration;
    
    //----------------------------------------------------------------------------------------   
    public TimingStats ()
    {
        count 		  = 0;    
        startTime     = System.currentTimeMillis ();
        lastDuration  = 0;
        maxDuration   = 0;
        // Starts at Long.MAX_VALUE so the first record always lowers it; before any record,
        // getMinDuration returns that value.
        minDuration   = Long.MAX_VALUE;
    } 
    
    //----------------------------------------------------------------------------------------   
    public long getStartTime ()
    {                                         
    return startTime;                              
    }                                                                                                      

    //----------------------------------------------------------------------------------------   
    public synchronized long getCount ()
    {                                         
    return count;                              
    }                                                                                                      

    //----------------------------------------------------------------------------------------   
    public synchronized long getLastDuration ()
    {                                         
    return lastDuration;                              
    }                                                                                                      

    //----------------------------------------------------------------------------------------   
    public synchronized long getMaxDuration ()
    {                                         
    return maxDuration;                              
    }                                                                                                      

    //----------------------------------------------------------------------------------------   
    public synchronized long getMinDuration ()
    {                                         
    return minDuration;                              
    }                                                                                                      

    //----------------------------------------------------------------------------------------   
    public synchronized void reset ()
    {                                   
    // lastDuration, maxDuration and minDuration are left as they were, so the extremes span
    // resets.
    count     = 0;
    startTime = System.currentTimeMillis ();
    }                                                                                                      

    //----------------------------------------------------------------------------------------   
    public synchronized void record ()
    {                                   
    count++;
    if (count > 0) {
        // Each value is the average since startTime, not the gap since the previous call: records
        // at 100, 200 and 300 ms give 100 each time. Integer division truncates, so 250 ms with
        // count 3 gives 83.
        lastDuration = (System.currentTimeMillis () - startTime) / count;    
        // The extremes compare these averages, so maxDuration is the highest average seen, not the
        // longest single gap.
        if (lastDuration > maxDuration) 
            maxDuration = lastDuration;

        if (lastDuration < minDuration) 
            minDuration = lastDuration;
    }                                                 
    }                                                                                                      
}
