package com.zalrelia;

/**
 * Every access is synchronized on the instance. Pending is total minus done and failed, e.g. 10 -
 * (6 + 1) = 3.
 */
public class TaskCounter {
  
  private int total;    // Total count
  private int done;   // Done count
  private int failed;   // Other count
  
  public synchronized int getTotal() {
    return total;
  }
  
  public synchronized int getDone() {
    return done;
  }
  
  public synchronized int getFailed() {
    return failed;
  }
  
  public synchronized int getPending() {
    return total - (done + failed);
  }
  
  public synchronized void incrementTotal() {
    total++;
  }
  
  public synchronized void incrementDone() {
    done++;
  }
  
  public synchronized void incrementFailed() {
    failed++;
  }
  
}
