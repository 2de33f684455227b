/*
 * Builds and parses the tlrr request: the parent's report content followed by a reporting interval
 * and start and stop times. The interval travels as an eight-digit ddHHmmss string, and readFrom
 * accepts it only at exactly that length.
 */
package com.zalrelia.packet.lbs.emergency;

import com.zalrelia.XmlTag;

/*** 触发定位发送报告 ***/
public class TriggeredLocationReport extends PushAddressedReport
{

   public void finalize()
   {
      super.finalize();
      interval = null;
      startTime = null;
      stopTime = null;
   }

   public void setIntervalSeconds(int sec)
   {
      // Creates the interval on demand. Seconds above 60 carry upward, so on a new interval 90
      // gives one minute and thirty seconds, written as 00000130.
      if(interval == null)
         interval = new Interval();
      interval.setSeconds(sec);
   }

   public void setStartTime(StartTime time)
   {
      startTime = time;
   }

   public void setStopTime(StopTimeReport time)
   {
      stopTime = time;
   }

   public String toXml()
   {
      String xml = "";
      xml = xml + "<tlrr";
      String ver = getVersion();
      if(ver != null && ver.length() > 0)
         xml = xml + " ver=\"" + ver + "\"";
      xml = xml + ">";
      // Parent content comes first, then interval, start_time and stop_time, each skipped when it
      // is unset.
      xml = xml + super.toXml();
      if(interval != null)
         xml = xml + "<interval>" + interval.toCompactString() + "</interval>";
      if(startTime != null)
         xml = xml + startTime.toXml();
      if(stopTime != null)
         xml = xml + stopTime.toXml();
      xml = xml + "</tlrr>";
      return xml;
   }

   public void readFrom(XmlTag tag)
   {
      super.readFrom(tag);
      String iTime = tag.getValue("\\interval");
      if(iTime != null && iTime.length() == 8)
      {
         interval = new Interval();
         interval.setCompactString(iTime);
      }
      // The start and stop objects are replaced only when their tags exist; missing tags leave the
      // earlier values in place.
      XmlTag child = tag.getTag("start_time");
      if(child != null)
      {
         startTime = new StartTime();
         startTime.readFrom(child);
      }
      child = tag.getTag("stop_time");
      if(child != null)
      {
         stopTime = new StopTimeReport();
         stopTime.readFrom(child);
      }
   }

   public TriggeredLocationReport()
   {
      interval = null;
      startTime = null;
      stopTime = null;
   }

   private Interval interval;
   private StartTime startTime;
   private StopTimeReport stopTime;
}
