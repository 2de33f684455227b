/*
 * Fans invocation lookup and delivery out over several child handlers before falling back to its
 * CounterTarget behaviour. lookupInvocation and deliver use the same fixed order: primary,
 * secondary, each chained handler, each wrapped handler, then the superclass. Both stop at the
 * first child that returns an invocation or accepts delivery. Values in the two Hashtables must be
 * ChainedInvokable and WrappedInvokable respectively, or the casts during iteration fail.
 */
package com.zalrelia.invoke;

import java.util.Enumeration;
import java.util.Hashtable;

public class CompositeHandler extends CounterTarget implements ChannelInterface
{
   private LocalInvokable primary;
   private LocalInvokable secondary;

   /**
    * Keys matter only for enumeration; lookup and delivery use only the stored values.
    */
   private Hashtable chainedHandlers = new Hashtable();
   private Hashtable wrappedHandlers = new Hashtable();
   
   public CompositeHandler(String id)
   {
      super(id);
   }

   /**
    * The tables are emptied before being dropped, so their handlers are released even if this
    * object is still referenced elsewhere.
    */
   public void finalize()
   {
      super.finalize();
      primary = null;
      secondary = null;
      chainedHandlers.clear();
      chainedHandlers = null;
      wrappedHandlers.clear();
      wrappedHandlers = null;
   }

   public Invocation lookupInvocation()
   {
      // search registered invocations
      Invocation inv;
      if (primary != null) {
         inv = primary.lookupInvocation();
         if (inv != null) return inv;
      }
      if (secondary != null) {
         inv = secondary.lookupInvocation();
         if (inv != null) return inv;
      }
      // Hashtable enumeration order is not defined, so when several chained handlers could answer,
      // which one wins is not predictable.
      Enumeration e = chainedHandlers.keys();
      while (e.hasMoreElements()) {
         Object key = e.nextElement();
         ChainedInvokable item = (ChainedInvokable) chainedHandlers.get(key);
         inv = item.lookupInvocation();
         if (inv != null) return inv;
      }
      e = wrappedHandlers.keys();
      while (e.hasMoreElements()) {
         Object key = e.nextElement();
         WrappedInvokable item = (WrappedInvokable) wrappedHandlers.get(key);
         inv = item.lookupInvocation();
         if (inv != null) return inv;
      }
      return super.lookupInvocation();
   }

   public boolean deliver(Invocation inv)
   {
      // offer the invocation to each registered handler
      if (primary != null) {
         if (primary.deliver(inv)) {
            return true;
         }
      }
      if (secondary != null) {
         if (secondary.deliver(inv)) {
            return true;
         }
      }
      Enumeration e = chainedHandlers.keys();
      while (e.hasMoreElements()) {
         Object key = e.nextElement();
         ChainedInvokable item = (ChainedInvokable) chainedHandlers.get(key);
         if (item.deliver(inv)) {
            return true;
         }
      }
      e = wrappedHandlers.keys();
      while (e.hasMoreElements()) {
         Object key = e.nextElement();
         WrappedInvokable item = (WrappedInvokable) wrappedHandlers.get(key);
         if (item.deliver(inv)) {
            return true;
         }
      }
      // Reached only when no child accepted the invocation.
      return super.deliver(inv);
   } 
}
