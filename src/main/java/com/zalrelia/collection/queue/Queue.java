/*
 * Queue contract built on Counter; the default poll just delegates to dequeue.
 */
package com.zalrelia.collection.queue;

import com.zalrelia.collection.Counter;

public interface Queue extends Counter
{
   public void enqueue(Object object);
   public Object dequeue();

   /**
    * same as dequeue()
    */
   public default Object poll()
   {
      return(dequeue());
   }
}
