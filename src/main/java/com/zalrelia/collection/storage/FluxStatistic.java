/*
 * A stored daily record of 24 hourly counters plus a creation timestamp, held as fields of a
 * StorageObject under the FluxStatistic group. increase bumps the counter for the current hour,
 * getCount() sums all hours, and getHTML turns the record into one table row coloured by a
 * FlowmeterFormat.
 */
package com.zalrelia.collection.storage;

import com.zalrelia.TimeStamp2;

import java.io.IOException;

/**
 * Flux统计表
 *
 */
public class FluxStatistic extends StorageObject
{
   public String getClassName()
   {
      return("FluxStatistic");

   }

   public void create() throws IOException
   {
      super.create();

      // Fields are named count[0] through count[23] and start at zero; the timestamp records
      // creation time, which FluxStatisticList compares to detect a new day.
      setLongField("FluxStatistic", "timestamp", System.currentTimeMillis());

      for (int i = 0 ; i < 24 ; i++)
      {
         setIntegerField("FluxStatistic", new StringBuffer().append("count[").append(i).append("]").toString(), 0);
      }
   }

   public void destroy() throws IOException
   {
      super.destroy();

      clearField("FluxStatistic", "timestamp");

      for (int i = 0 ; i < 24 ; i++)
      {
         clearField("FluxStatistic", new StringBuffer().append("count[").append(i).append("]").toString());
      }
   }

   public long getTimestamp() throws IOException
   {
      return(getLongField("FluxStatistic", "timestamp", 0));
   }

   public int getCount() throws IOException
   {
      int sum = 0;
      for (int i = 0 ; i < 24 ; i++)
      {
         sum += getCount(i);
      }

      return(sum);
   }

   public int getCount(int hour) throws IOException
   {
      // An hour with no stored field reads as 0, so getCount() over a record without fields sums
      // to 0.
      return(getIntegerField("FluxStatistic", new StringBuffer().append("count[").append(hour).append("]").toString(), 0));
   }

   public void setCount(int hour, int count) throws IOException
   {
      setIntegerField("FluxStatistic", new StringBuffer().append("count[").append(hour).append("]").toString(), count);
   }

   public void increase() throws IOException
   {
      int hour = (new TimeStamp2()).get(TimeStamp2.HOUR_OF_DAY);
      // The range check keeps an out-of-range hour value from writing a field outside count[0] to
      // count[23].
      if (hour >= 0 && hour < 24)
      {
         setCount(hour, getCount(hour) + 1);
      }
   }

   public String getHTML(FlowmeterFormat fmt) throws IOException
   {
      StringBuffer ts = new StringBuffer();

      ts.append("<tr>");
      TimeStamp2 t2 = new TimeStamp2(getTimestamp());
      ts.append("<td align=\"right\" bgcolor=\"#cccccc\"><font color=\"black\" size=\"2\">").append(t2.formatDateTime("<br>")).append("</font></td>");

      for (int i = 0 ; i < 24 ; i++)
      {
         // getCount(i) is called three times per cell, so each hour's field is read from storage
         // three times.
         ts.append("<td align=\"right\" bgcolor=\"").append(fmt.getBackgroundColor(getCount(i))).append("\">")
                            .append("<font color=\"").append(fmt.getFontColor(getCount(i))).append("\" size=\"-2\">").append(getCount(i)).append("</font>")
         .append("</td>");
      }

      ts.append("<td align=\"right\" bgcolor=\"#cccccc\"><b><font color=\"black\" size=\"2\">").append(getCount()).append("</font></b></td>");
      ts.append("</tr>");

      return(ts.toString());
   }
}
