/*
 * Forwards lookupInvocation and deliver to the ConnectionTarget values in its children table and
 * stops at the first child that answers. When no child answers, it falls back to InvokableBase.
 */
package com.zalrelia.invoke;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Composite handler delegating to its registered child handlers
 */
public class GroupHandler extends InvokableBase implements SystemTarget
{
   private Hashtable children = new Hashtable();
   
   public GroupHandler(String id)
   {
      super(id);
   }

   public void finalize()
   {
      children.clear();
      children = null;
   }

   public Invocation lookupInvocation()
   {
      // search registered invocations
      Enumeration e = children.keys();
      // Hashtable enumeration order is undefined, so when several children could answer, which one
      // is used is not predictable. A value that is not a ConnectionTarget fails the cast.
      while (e.hasMoreElements()) {
         Object key = e.nextElement();
         ConnectionTarget item = (ConnectionTarget) children.get(key);
         Invocation inv = item.lookupInvocation();
         if (inv != null) return inv;
      }
      return super.lookupInvocation();
   }

   public boolean deliver(Invocation inv)
   {
      // offer the invocation to each child handler
      Enumeration e = children.keys();
      while (e.hasMoreElements()) {
         Object key = e.nextElement();
         ConnectionTarget item = (ConnectionTarget) children.get(key);
         if (item.deliver(inv)) {
            return true;
         }
      }
      return super.deliver(inv);
   } 
}
