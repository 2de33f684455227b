/*
 * A CounterTarget whose invocation lookup and delivery consult an optional NamedTarget delegate
 * first. It falls back to CounterTarget only when the delegate is absent or yields nothing.
 */
package com.zalrelia.invoke;

public class WrappedInvokable extends CounterTarget implements SessionTarget
{
   private NamedTarget delegate;

   public WrappedInvokable(String id)
   {
      super(id);
   }

   public void finalize()
   {
      super.finalize();
      delegate = null;
   }

   public Invocation lookupInvocation()
   {
      // search registered invocations
      if (delegate != null) {
         Invocation inv = delegate.lookupInvocation();
         if (inv != null) return inv;
      }
      return super.lookupInvocation();
   }

   public boolean deliver(Invocation inv)
   {
      // offer to the delegate first
      if (delegate != null) {
         // A delegate that accepts the invocation ends delivery, so CounterTarget never sees it.
         if (delegate.deliver(inv)) {
            return true;
         }
      }
      return super.deliver(inv);
   } 
}
