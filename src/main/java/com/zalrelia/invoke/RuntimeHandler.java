/*
 * Exposes JVM runtime facts (system properties, memory figures, garbage collection) and the
 * ProcessManager's worker threads to invocations. Each worker index gets a ThreadInvoker wrapper,
 * cached in threadHandlers and replaced when the worker at that index changes identity. invoke
 * offers the invocation to every worker wrapper first, then answers its own operations, then falls
 * back to BaseInvokable; handleRemote searches the workers in the same way. "getThread" returns a
 * worker wrapper's id so that the caller can address that thread directly.
 */
package com.zalrelia.invoke;

import com.zalrelia.ProcessManager;
import com.zalrelia.WorkerThread;

import java.util.Hashtable;
import java.util.Properties;

/**
 * Handler exposing runtime information and the worker thread handlers
 */
public class RuntimeHandler extends BaseInvokable implements SystemTarget
{
   /* Cache of thread handlers by index */
   private Hashtable threadHandlers = new Hashtable();
   
   public RuntimeHandler()
   {
   }

   public void finalize()
   {
      threadHandlers.clear();
      threadHandlers = null;
   }

   public Properties getSystemProperties()
    throws ServiceInvokable
   {
      // Returns the JVM's current system Properties object rather than a copy.
      return System.getProperties();
   }

   public void invokeGC()
    throws ServiceInvokable
   {
      Runtime r = Runtime.getRuntime();
      r.gc();
   }

   public long getTotalMemory()
    throws ServiceInvokable
   {
      long result = 0;
      Runtime r = Runtime.getRuntime();
      result = r.totalMemory();
      return result;
   }

   public long getFreeMemory()
    throws ServiceInvokable
   {
      long result = 0;
      Runtime r = Runtime.getRuntime();
      result = r.freeMemory();
      return result;
   }

   public int countThreads()
    throws ServiceInvokable
   {
      return ProcessManager.getWorkerCount();
   }
   
   public Invokable getThreadHandler(int index)
    throws ServiceInvokable
   {
      Invokable result = null;
      WorkerThread w = ProcessManager.getWorker(index);
      result = (Invokable) threadHandlers.get(new Integer(index));
      // A cached wrapper is reused only while it still targets the very worker now at that index.
      // Otherwise a new ThreadInvoker replaces it under the same key.
      if (result == null || ((ThreadInvoker) result).getTarget() != w) {
         result = new ThreadInvoker(w);
         threadHandlers.put(new Integer(index), result);
      }
      return result;
   }

   /**
    * Searches the invoke handler for a reference to specified object ID
    */
   public boolean handleRemote(Addressable objectId)
    throws ServiceInvokable
   {
      // check the thread handlers
      for (int i = 0; i < countThreads(); i++) {
         // countThreads is re-read on every pass, so if the worker count changes during the
         // search, the number of indices tried changes with it.
         Invokable item = getThreadHandler(i);
         if (item.matches(objectId)) {
            return true;
         }
      }
      return super.handleRemote(objectId);
   }

   public boolean invoke(Invocation inv)
    throws ServiceInvokable
   {
      boolean result = false;
      // offer the invocation to the thread handlers first
      for (int i = 0; i < countThreads(); i++) {
         // Every call builds or refreshes a wrapper for each worker before this handler's own
         // operations are checked. The first worker wrapper that accepts the invocation ends the
         // call.
         Invokable item = getThreadHandler(i);
         if (item.invoke(inv)) {
            return true;
         }
      }
      // check invocation target
      if (inv.getObjectId().equals(getName3())) {
         // check operation
         String operation = inv.getOperation();
         if (operation.equals("getProperties")) {
            Properties p = getSystemProperties();
            inv.setValue(p);
            result = true;
         } else if (operation.equals("invokeGC")) {
            invokeGC();
            result = true;
         } else if (operation.equals("getTotalMemory")) {
            long q = getTotalMemory();
            inv.setValue(new Long(q));
            result = true;
         } else if (operation.equals("getFreeMemory")) {
            long q = getFreeMemory();
            inv.setValue(new Long(q));
            result = true;
         } else if (operation.equals("countThreads")) {
            int q = countThreads();
            inv.setValue(new Integer(q));
            result = true;
         } else if (operation.equals("countThreads")) {
            int q = countThreads();
            inv.setValue(new Integer(q));
            result = true;
         } else if (operation.equals("getThread")) {
            int index = inv.getIntegerProperty("index", -1);
            // The index defaults to -1, so a missing or out-of-range index leaves the value unset
            // while the operation still counts as handled.
            if ((index >= 0) && (index < countThreads())) {
               Invokable q = getThreadHandler(index);
               if (q != null) {
                  inv.setValue(q.getName3());
               }
            }
            result = true;
         } else if (operation.equals("contains")) {
            String o = inv.getString("objectID", (String) null);
            if ((o != null) && (o.length() > 0)) {
               // Answering "contains" here, with a ConnectionTarget as the probe, means
               // BaseInvokable's version is never reached for this handler's id.
               boolean q = handleRemote(new ConnectionTarget(o));
               inv.setValue(q ? Boolean.TRUE : Boolean.FALSE);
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
