/*
 * An invocation front end to the static SimpleLogger. Its operations query, set or clear logging
 * filters for a "requests" value, and attach a LocalLogListener whose entries are drained one per
 * "getEvent". Because SimpleLogger is static, filter changes made through any handler affect every
 * handler, while each handler owns at most one listener.
 */
package com.zalrelia.invoke;

import com.zalrelia.SimpleLogger;
import com.zalrelia.TimeSpan;

public class RequestHandler extends BaseInvokable implements LogTarget
{
   private LocalLogListener logListener;

   public RequestHandler()
   {
   }

   public void finalize()
   {
      super.finalize();
      logListener = null;
   }
   
   public boolean checkRequests(long requests)
    throws ServiceInvokable
   {
      return SimpleLogger.isLogging(requests);
   }

   public void addRequests(long requests)
    throws ServiceInvokable
   {
      SimpleLogger.setFilter(requests);
   }

   public void removeRequests(long requests)
    throws ServiceInvokable
   {
      SimpleLogger.clearFilter(requests);
   }

   public void addListener()
    throws ServiceInvokable
   {
      // Repeated addListener calls keep the first listener, so SimpleLogger never receives two
      // listeners from one handler.
      if (logListener == null) {
         logListener = new LocalLogListener();
         SimpleLogger.addListener(logListener);
      }
   }

   public void removeListener()
    throws ServiceInvokable
   {
      if (logListener != null) {
         SimpleLogger.removeListener(logListener);
         logListener = null;
      }
   }

   public TimeSpan getEvent()
    throws ServiceInvokable
   {
      TimeSpan result = null;
      if (logListener != null) {
         // Returns null both when no listener is attached and when it has no pending entry.
         result = logListener.pollEntry();
      }
      return result;
   }

   public boolean invoke(Invocation inv)
    throws ServiceInvokable
   {
      // check invocation target
      boolean result = false;
      if (inv.getObjectId().equals(getName3())) {
         // check operation
         String operation = inv.getOperation();         
         // Read once for every operation, with a default of 0, even for operations that ignore it.
         long requests = inv.getLongProperty("requests", 0);
         if (operation.equals("checkRequests")) {
            boolean v = checkRequests(requests);
            inv.setValue(v ? Boolean.TRUE : Boolean.FALSE);
            result = true;
         } else if (operation.equals("addRequests")) {
            addRequests(requests);
            result = true;
         } else if (operation.equals("removeRequests")) {
            removeRequests(requests);
            result = true;
         } else if (operation.equals("addListener")) {
            addListener();
            result = true;
         } else if (operation.equals("removeListener")) {
            removeListener();
            result = true;
         } else if (operation.equals("getEvent")) {
            TimeSpan t = getEvent();
            if (t != null) {
               inv.setValue(Boolean.TRUE);
               // These outputs are written back onto the request invocation, so the incoming
               // "requests" property is replaced by the entry's end value.
               inv.putValue("milliseconds", t.getStart());
               inv.putValue("requests", t.getEnd());
               inv.putValue("event", t.getValue());
            } else {
               inv.setValue(Boolean.FALSE);
            }
            result = true;
         }
      } 
      if (!result) {
         result = super.invoke(inv);
      }
      return result;
   }
}
