package com.zalrelia;

/**
 * Adds hit and miss counters on top of Timeout; both only ever increase.
 */
public class Statistics extends Timeout {
  
  // Data members :
  private int hitCount = 0;
  private int missCount = 0;
  
  // Constructors :
  public Statistics() {
    super();
  }
  
  public Statistics(long timeout) {
    super(timeout);
  }
  
  // Count a miss :
  public void recordMiss() {
    missCount++;
  }
  
  // Count a hit :
  public void recordHit() {
    hitCount++;
  }
  
}
