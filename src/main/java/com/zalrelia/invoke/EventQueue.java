/*
 * Buffers incoming typed events first-in first-out through handle and returns them one at a time
 * through poll. Each poll resets the shared timer, so if a consumer stops polling and the timer
 * reports expiry, handle rejects further events.
 */
package com.zalrelia.invoke;

import com.zalrelia.NamedEntry;
import com.zalrelia.ParamHandler;
import com.zalrelia.Timeout;
import com.zalrelia.ValidationException;

import java.util.Vector;

public class EventQueue
 implements ParamHandler
{
   private Vector events = new Vector();
   private Timeout timer = new Timeout(60000);
   
   public EventQueue()
   {
   }
   
   public void finalize()
   {
      events.removeAllElements();
      events = null;
      timer = null;
   }
   
   public void handle(String type, String event)
    throws ValidationException
   {
      if (timer.isExpired())
         throw new ValidationException("local process listener timeout");
      events.addElement(new NamedEntry(type, event));
   }
   
   public NamedEntry poll()
   {
      NamedEntry result = null;
      // Polling counts as activity even when the queue is empty.
      timer.reset();
      if (events.size() > 0) {
         result = (NamedEntry) events.elementAt(0);
         events.removeElementAt(0);
      }
      return result;
   }
}
