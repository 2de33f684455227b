/*
 * Writes a time value as <start_time> with an optional utc_off attribute, reusing TimeElement's
 * reading and TimeStamp2's formatting.
 */
package com.zalrelia.packet.lbs.emergency;

public class StartTime extends TimeElement
{
  public String toXml()
  {
    String buf = "";
    buf += "<start_time";
    String utcOffset = getUtcOffset();
    if ((utcOffset != null) && (utcOffset.length() > 0))
    {
      buf += " utc_off=\"";
      buf += utcOffset;
      buf += "\"";
    }
    buf += ">";
    buf += format();
    buf += "</start_time>";
    return buf;
  }
}
