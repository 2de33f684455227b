/*
 * Keeps one FluxStatistic per day for a source-destination pair as a queue list in the same hash
 * storage, oldest at the head and the current day at the tail. create leaves one open statistic,
 * and increase routes each event to the tail, starting a new day when the day of month changes and
 * optionally dropping the oldest day. getHTML renders every day as a row, followed by a grand
 * total. Call create before increase or getHTML, since both read an existing tail or head.
 */
package com.zalrelia.collection.storage;

import com.zalrelia.TimeStamp2;

import java.io.IOException;
import java.util.Calendar;

/**
 * 表示从A地到B地的流量统计队列(列表)
 *
 */
public class FluxStatisticList extends StorageQueueList
{
   public String getClassName()
   {
      return("FluxStatisticList");
   }

   public void create() throws IOException
   {
      super.create();

      setStringField("FluxStatisticList", "source", "");
      setStringField("FluxStatisticList", "destination", "");
      setIntegerField("FluxStatisticList", "days", -1);

      // The child shares this list's hash storage so its fields live alongside the list's own;
      // setHashStorage has to precede create, which writes those fields.
      FluxStatistic fs = new FluxStatistic();
      fs.setHashStorage(getHashStorage());
      fs.create();

      // Seeding one statistic gives getOpened a tail to return right after create.
      addTail(fs);
   }

   public void destroy() throws IOException
   {
      clearField("FluxStatisticList", "source");
      clearField("FluxStatisticList", "destination");
      clearField("FluxStatisticList", "days");

      FluxStatistic fs;

      // Each removed statistic is destroyed so its fields leave storage too; the loop ends when
      // removeHead returns null, and only then is super.destroy called.
      for (;;)
      {
         fs = (FluxStatistic)removeHead();
         if (fs == null)
         {
            break;
         }

         fs.destroy();
      }

      super.destroy();
   }

   public String getSource() throws IOException
   {
      // Returns null when the field is absent; create stores an empty string instead.
      return(getStringField("FluxStatisticList", "source", null));
   }

   public void setSource(String source) throws IOException
   {
      setStringField("FluxStatisticList", "source", source);
   }

   public String getDestination() throws IOException
   {
      return(getStringField("FluxStatisticList", "destination", null));
   }

   public void setDestination(String destination) throws IOException
   {
      setStringField("FluxStatisticList", "destination", destination);
   }

   /**
    * get days
    *
    */
   public int getDays() throws IOException
   {
      // Returns -1 when absent, the same value create stores; zero or less turns off trimming in
      // increase.
      return(getIntegerField("FluxStatisticList", "days", -1));
   }

   /**
    * set statistic days in list.
    *
    */
   public void setDays(int days) throws IOException
   {
      setIntegerField("FluxStatisticList", "days", days);
   }

   public FluxStatistic getOpened() throws IOException
   {
      // The tail is the most recently added statistic, which receives new counts.
      return((FluxStatistic)(getTail()));
   }

   public void increase() throws IOException
   {
      Calendar now = new TimeStamp2();

      FluxStatistic fs = getOpened();
      Calendar      con = new TimeStamp2(fs.getTimestamp());

      // A new day is detected by comparing day of month only, between now and the open statistic's
      // creation time.
      if (now.get(TimeStamp2.DAY_OF_MONTH) != con.get(TimeStamp2.DAY_OF_MONTH))
      {
         if (getDays() > 0)
         {
            // Trimming happens before the new day is added: with days 7 and 8 entries, the head is
            // removed and destroyed, then the new one brings the count back to 8, so the list
            // holds days plus one entries.
            if (getSize() > getDays())
            {
               fs = (FluxStatistic)removeHead();
               if (fs != null)
               {
                  fs.destroy();
               }
            }
         }

         // The new statistic replaces fs, so the increase below lands on the fresh day rather than
         // on the removed or previous one.
         fs = new FluxStatistic();
         fs.setHashStorage(getHashStorage());
         fs.create();
         addTail(fs);
      }

      fs.increase();
   }

   public String getHTML(FlowmeterFormat fmt) throws IOException
   {
      StringBuffer ts = new StringBuffer();

      // Header row of 26 columns: a day label, hours 0 to 23, and a total, matching the cells
      // FluxStatistic.getHTML emits for each row.
      ts.append("<table cellspacing=\"0\" cellpadding=\"2\" width=\"100%\" border=\"0\">")
                         .append("<tr><td valign=\"center\" colspan=\"26\" height=\"30\"><b><font size=\"2\" color=\"white\">从网关(name=\"").append(getSource()).append("\")到网关(name=\"").append(getDestination()).append("\")的消息统计</font></b></td></tr>")
                         .append("<tr><td align=\"middle\" bgcolor=\"darkblue\" colspan=\"26\"><font size=\"2\" color=\"white\"><b>24小时分段统计记录</b></font></td></tr>")
                         .append("<tr><td align=\"right\" width=\"4%\" bgcolor=\"#cccccc\"><b><font color=\"black\" size=\"2\">日</font></b></td>")
                         .append("<td align=\"right\" width=\"4%\" bgcolor=\"#eeeeee\"><b><font color=\"black\" size=\"2\">0</font></b></td>")
                         .append("<td align=\"right\" width=\"4%\" bgcolor=\"#eeeeee\"><b><font color=\"black\" size=\"2\">1</font></b></td>")
                         .append("<td align=\"right\" width=\"4%\" bgcolor=\"#eeeeee\"><b><font color=\"black\" size=\"2\">2</font></b></td>")
                         .append("<td align=\"right\" width=\"4%\" bgcolor=\"#eeeeee\"><b><font color=\"black\" size=\"2\">3</font></b></td>")
                         .append("<td align=\"right\" width=\"4%\" bgcolor=\"#eeeeee\"><b><font color=\"black\" size=\"2\">4</font></b></td>")
                         .append("<td align=\"right\" width=\"4%\" bgcolor=\"#eeeeee\"><b><font color=\"black\" size=\"2\">5</font></b></td>")
                         .append("<td align=\"right\" width=\"4%\" bgcolor=\"#eeeeee\"><b><font color=\"black\" size=\"2\">6</font></b></td>")
                         .append("<td align=\"right\" width=\"4%\" bgcolor=\"#eeeeee\"><b><font color=\"black\" size=\"2\">7</font></b></td>")
                         .append("<td align=\"right\" width=\"4%\" bgcolor=\"#eeeeee\"><b><font color=\"black\" size=\"2\">8</font></b></td>")
                         .append("<td align=\"right\" width=\"4%\" bgcolor=\"#eeeeee\"><b><font color=\"black\" size=\"2\">9</font></b></td>")
                         .append("<td align=\"right\" width=\"4%\" bgcolor=\"#eeeeee\"><b><font color=\"black\" size=\"2\">10</font></b></td>")
                         .append("<td align=\"right\" width=\"4%\" bgcolor=\"#eeeeee\"><b><font color=\"black\" size=\"2\">11</font></b></td>")
                         .append("<td align=\"right\" width=\"4%\" bgcolor=\"#eeeeee\"><b><font color=\"black\" size=\"2\">12</font></b></td>")
                         .append("<td align=\"right\" width=\"4%\" bgcolor=\"#eeeeee\"><b><font color=\"black\" size=\"2\">13</font></b></td>")
                         .append("<td align=\"right\" width=\"4%\" bgcolor=\"#eeeeee\"><b><font color=\"black\" size=\"2\">14</font></b></td>")
                         .append("<td align=\"right\" width=\"4%\" bgcolor=\"#eeeeee\"><b><font color=\"black\" size=\"2\">15</font></b></td>")
                         .append("<td align=\"right\" width=\"4%\" bgcolor=\"#eeeeee\"><b><font color=\"black\" size=\"2\">16</font></b></td>")
                         .append("<td align=\"right\" width=\"4%\" bgcolor=\"#eeeeee\"><b><font color=\"black\" size=\"2\">17</font></b></td>")
                         .append("<td align=\"right\" width=\"4%\" bgcolor=\"#eeeeee\"><b><font color=\"black\" size=\"2\">18</font></b></td>")
                         .append("<td align=\"right\" width=\"4%\" bgcolor=\"#eeeeee\"><b><font color=\"black\" size=\"2\">19</font></b></td>")
                         .append("<td align=\"right\" width=\"4%\" bgcolor=\"#eeeeee\"><b><font color=\"black\" size=\"2\">20</font></b></td>")
                         .append("<td align=\"right\" width=\"4%\" bgcolor=\"#eeeeee\"><b><font color=\"black\" size=\"2\">21</font></b></td>")
                         .append("<td align=\"right\" width=\"4%\" bgcolor=\"#eeeeee\"><b><font color=\"black\" size=\"2\">22</font></b></td>")
                         .append("<td align=\"right\" width=\"4%\" bgcolor=\"#eeeeee\"><b><font color=\"black\" size=\"2\">23</font></b></td>")
                         .append("<th align=\"middle\" bgcolor=\"#cccccc\"><font color=\"black\" size=\"2\">合</font></th></tr>");

      FluxStatistic fs;
      int matchCount = 0;

      StorageListNode node = this;
      // The list is a ring with this object as its head, so the walk stops when the next node is
      // this again, visiting each statistic from oldest to newest.
      for (;;)
      {
         if (node.getNext().equals(this))
         {
            break;
         }

         node = node.getNext();

         fs = (FluxStatistic)node.getObject();
         ts.append(fs.getHTML(fmt));
         // The grand total adds each day's 24-hour sum.
         matchCount += fs.getCount();
      }

      // The head is the oldest kept day, so its timestamp dates the start of the total; this
      // assumes at least one statistic, as create leaves one.
      fs  = (FluxStatistic)getHead();
      TimeStamp2 t2 = new TimeStamp2(fs.getTimestamp());

      ts.append("<tr><td align=\"middle\" bgcolor=\"darkblue\" colspan=\"26\"><font size=\"2\" color=\"white\"><b>自").append(t2.formatDate("-")).append("起到现在总共有：</b></font>")
                         .append("<b><font size=\"2\"  color=\"yellow\">").append(matchCount).append("条消息</font></b></td></tr>");

      ts.append("</table>");

      return(ts.toString());
   }
}
