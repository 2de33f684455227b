/*
 * Queue backed by a Vector: enqueue appends at the end and dequeue removes index 0, giving
 * first-in first-out order, while getCount reports the Vector size.
 */
package com.zalrelia.collection.queue;

import java.util.Vector;

public class VectorQueue implements Queue
{
   private int    limit;
   private Vector items;

   public VectorQueue()
   {
      limit = -1;
      items = new Vector();
   }

   public void finalize()
   {
      items.removeAllElements();
      items = null;
   }

   public int getCount()
   {
      return(items.size());
   }

   public int getMaximum()
   {
      return(limit);
   }

   public void setMaximum(int maximum)
   {
      limit = maximum;
   }

   public boolean isFull()
   {
      if (items.size() <= 0)
      {
         return(true);
      }
      return(false);
   }

   public boolean isEmpty()
   {
      if (limit >= 0)
      {
         if (items.size() >= limit)
         {
            return(true);
         }
      }
      return(false);
   }

   public void enqueue(Object object)
   {
      items.addElement(object);
   }

   /**
    * Returns null when empty, so a queued null cannot be told apart from an empty queue; removing
    * index 0 shifts every later element down.
    */
   public Object dequeue()
   {
      Object obj;

      if (items.size() > 0)
      {
         obj = items.elementAt(0);
         items.removeElementAt(0);
         return(obj);
      }
      return(null);
   }
}
