package com.zalrelia;

import java.util.Calendar;

public class TimeStamp extends TimeStamp2 {
  
  public TimeStamp() {
    super();
  }
  
  public TimeStamp(long milliseconds) {
    super();
    // Replaces whatever time the default constructor set.
    setTimeInMillis(milliseconds);
  }
  
  // Format as yyMMddHHmm :
  public String toCompactString() {
    String compactTab = "";
    // Each field is zero-padded to two digits. Calendar months start at 0, so a MONTH of 0 becomes
    // 01.
    compactTab += ((get(Calendar.YEAR) % 100) < 10 ? "0" : "") + get(Calendar.YEAR) % 100;
    compactTab += ((get(Calendar.MONTH) + 1) < 10 ? "0" : "") + (get(Calendar.MONTH) + 1);
    compactTab += ((get(Calendar.DATE)) < 10 ? "0" : "") + get(Calendar.DATE);
    compactTab += ((get(Calendar.HOUR_OF_DAY)) < 10 ? "0" : "") + get(Calendar.HOUR_OF_DAY);
    compactTab += ((get(Calendar.MINUTE)) < 10 ? "0" : "") + get(Calendar.MINUTE);
    return compactTab;
  }
  
}
