/*
 * A ProcessHandler for a session writer that also exposes the writer's queue through a cached
 * CacheInvoker2 child. invoke tries the queue child first, then "getQueueCache", which returns the
 * child's id, then the process operations inherited from ProcessHandler.
 */
package com.zalrelia.invoke;

import com.zalrelia.SimpleProcess;
import com.zalrelia.session.packet.Marker;
import com.zalrelia.session.packet.PacketSessionWriter;

/**
 * produces and consumes invocations to/from SimpleProcess entity attached
 */
public class SessionQueueHandler extends ProcessHandler implements ProcessInvokable
{
   private CacheInvoker2 queueCache;
   
   public SessionQueueHandler(Marker p)
   {
      // The marker must also be a SimpleProcess; otherwise this cast throws ClassCastException.
      super((SimpleProcess) p);
   }

   public void finalize()
   {
      super.finalize();
      queueCache = null;
   }
 
   public PacketSessionWriter getPacket() 
   {
      // The attached process must be a PacketSessionWriter; any other process type makes this cast
      // throw ClassCastException.
      return (PacketSessionWriter) getProcess();
   }

   public CacheTarget getQueueCache()
    throws ServiceInvokable
   {
      CacheTarget result = null;
      PacketSessionWriter s = getPacket();
      if (s != null) {
         // The wrapper is rebuilt only when the writer's queue is a different object from the one
         // the cached wrapper holds.
         if ((queueCache == null) || (queueCache.getCache() != s.getQueue())) {
            queueCache = new CacheInvoker2(s.getQueue());
         }
         result = queueCache;
      }
      return result;
   }

   public boolean handleRemote(Addressable objectId)
    throws ServiceInvokable
   {
      CacheTarget child = getQueueCache();
      if (child != null) {
         if (child.matches(objectId)) {
            return true;
         }       
      }
      // The superclass is not consulted here; only the queue child can match.
      return false;
   }

   public boolean invoke(Invocation inv)
    throws ServiceInvokable
   {
      // check child invokers
      CacheTarget child = getQueueCache();
      if (child != null) {
         if (child.invoke(inv)) {
            return true;
         }
      }
      // check invocation target
      if (inv.getObjectId().equals(getName3())) {
         // check operation
         String operation = inv.getOperation();
         // check for specific operations
         if (operation.equals("getQueueCache")) {
            if (child != null) {
               inv.setValue(child.getName3());
            }
            return true;
         }
      }
      return super.invoke(inv);
   }
}
