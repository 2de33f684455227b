/*
 * Accumulates message counts and fees per status in one StorageObject, plus running totals and a
 * linked StorageStringList naming the statuses seen. Per-status values live in fields named
 * status.count and status.fee; a missing field reads as -1, which marks a status as new. A status
 * is added to the name list only when neither of its fields holds a non-negative value. Null or
 * empty statuses are filed as unknown.
 */
package com.zalrelia.collection.storage;

import java.io.IOException;

/**
 * 消息统计数据表
 *
 */
public class MessageStatistic extends StorageObject
{
   public String getClassName()
   {
      return("MessageStatistic");
   }

   public void create() throws IOException
   {
      super.create();

      setLongField("MessageStatistic", "timestamp", System.currentTimeMillis());
      setIntegerField("MessageStatistic", "totalCount", 0);
      setIntegerField("MessageStatistic", "totalFee", 0);

      // The name list is created in the same hash storage and stored by reference, so destroy and
      // getStatuses reach it through the #stringList field.
      StorageStringList stringList = new StorageStringList();
      stringList.setHashStorage(getHashStorage());
      stringList.create();

      setReferenceField("MessageStatistic", "#stringList", stringList);
   }

   public void destroy() throws IOException
   {
      super.destroy();

      clearField("MessageStatistic", "timestamp");
      clearField("MessageStatistic", "totalCount");
      clearField("MessageStatistic", "totalFee");

      // The list is destroyed only when the reference is present, and then the field itself is
      // cleared.
      StorageStringList stringList = (StorageStringList)getReferenceField("MessageStatistic", "#stringList");
      if (stringList != null)
      {
         stringList.destroy();
      }
      clearField("MessageStatistic", "#stringList");
   }

   public long getTimestamp() throws IOException
   {
      return(getLongField("MessageStatistic", "timestamp", 0));
   }

   public StorageStringList getStatuses() throws IOException
   {
      return((StorageStringList)getReferenceField("MessageStatistic", "#stringList"));
   }

   public void addStatus(String text) throws IOException
   {
      getStatuses().addTail(text);
   }

   /**
    * add message status and count
    *
    */
   public void addCount(String status, int count) throws IOException
   {
      // Null and empty status share the unknown bucket; getCount, addFee, getFee and
      // addCountAndFee apply the same mapping.
      if (status == null || status.length() <= 0)
      {
         status = "unknown";
      }

      String field = new StringBuffer().append(status).append(".count").toString();
      // Example: a first addCount("ok", 2) reads -1 for ok.count and -1 for ok.fee, adds ok to the
      // list and stores 2; a later addFee("ok", 5) sees ok.count as 2 and so skips adding the
      // name.
      int statusCount = getIntegerField("MessageStatistic", field, -1);
      if (statusCount >= 0)
      {
         setIntegerField("MessageStatistic", field, statusCount + count);
      }
      else
      {
         if (getIntegerField("MessageStatistic", new StringBuffer().append(status).append(".fee").toString(), -1) < 0)
         {
            addStatus(status);
         }
         setIntegerField("MessageStatistic", field, count);
      }

      // The total grows by count in both branches, including the first sighting of a status.
      setIntegerField("MessageStatistic", "totalCount", getIntegerField("MessageStatistic", "totalCount", 0) + count);
   }

   public int getCount(String status) throws IOException
   {
      if (status == null || status.length() <= 0)
      {
         status = "unknown";
      }

      // A status never recorded reads as 0 here, unlike the -1 the add methods use to detect a new
      // status.
      return(getIntegerField("MessageStatistic", new StringBuffer().append(status).append(".count").toString(), 0));
   }

   public int getTotalCount() throws IOException
   {
      return(getIntegerField("MessageStatistic", "totalCount", 0));
   }

   public void addFee(String status, int fee) throws IOException
   {
      if (status == null || status.length() <= 0)
      {
         status = "unknown";
      }

      String field = new StringBuffer().append(status).append(".fee").toString();
      // As in addCount, -1 marks a first sighting; the name is added only if status.count is also
      // below zero.
      int statusFee = getIntegerField("MessageStatistic", field, -1);
      if (statusFee >= 0)
      {
         setIntegerField("MessageStatistic", field, statusFee + fee);
      }
      else
      {
         if (getIntegerField("MessageStatistic", new StringBuffer().append(status).append(".count").toString(), -1) < 0)
         {
            addStatus(status);
         }
         setIntegerField("MessageStatistic", field, fee);
      }

      setIntegerField("MessageStatistic", "totalFee", getIntegerField("MessageStatistic", "totalFee", 0) + fee);
   }

   public int getFee(String status) throws IOException
   {
      if (status == null || status.length() <= 0)
      {
         status = "unknown";
      }

      return(getIntegerField("MessageStatistic", new StringBuffer().append(status).append(".fee").toString(), 0));
   }

   public int getTotalFee() throws IOException
   {
      return(getIntegerField("MessageStatistic", "totalFee", 0));
   }

   /**
    * add message status and related count and fee
    *
    */
   public void addCountAndFee(String status, int count, int fee) throws IOException
   {
      if (status == null || status.length() <= 0)
      {
         status = "unknown";
      }

      // The count block runs first: for a new status it adds the name and writes status.count, so
      // with a non-negative count the fee block below finds that field and does not add the name a
      // second time.
      int statusCount = getIntegerField("MessageStatistic", new StringBuffer().append(status).append(".count").toString(), -1);
      if (statusCount >= 0)
      {
         setIntegerField("MessageStatistic", new StringBuffer().append(status).append(".count").toString(), statusCount + count);
      }
      else
      {
         if (getIntegerField("MessageStatistic", new StringBuffer().append(status).append(".fee").toString(), -1) < 0)
         {
            addStatus(status);
         }
         setIntegerField("MessageStatistic", new StringBuffer().append(status).append(".count").toString(), count);
      }

      setIntegerField("MessageStatistic", "totalCount", getIntegerField("MessageStatistic", "totalCount", 0) + count);

      int statusFee = getIntegerField("MessageStatistic", new StringBuffer().append(status).append(".fee").toString(), -1);
      if (statusFee >= 0)
      {
         setIntegerField("MessageStatistic", new StringBuffer().append(status).append(".fee").toString(), statusFee + fee);
      }
      else
      {
         if (getIntegerField("MessageStatistic", new StringBuffer().append(status).append(".count").toString(), -1) < 0)
         {
            addStatus(status);
         }
         setIntegerField("MessageStatistic", new StringBuffer().append(status).append(".fee").toString(), fee);
      }

      setIntegerField("MessageStatistic", "totalFee", getIntegerField("MessageStatistic", "totalFee", 0) + fee);
   }
}
