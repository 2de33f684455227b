/*
 * A process-wide holding place for invocations, indexed by object id or by sequence number. Each
 * index holds a first-in, first-out Vector per key. Every method is static and synchronized on the
 * class, so registrations and takes from different threads never interleave.
 */
package com.zalrelia.invoke;

import java.util.Hashtable;
import java.util.Vector;
import java.util.WeakHashMap;

public class InvocationRegistry
{
   /**
    * Because this is a WeakHashMap, an id entry can be discarded once its key string is no longer
    * strongly referenced elsewhere, and any invocations queued under it go with it.
    */
   private static WeakHashMap invocationsById = new WeakHashMap();
   private static Hashtable invocationsBySequence = new Hashtable();
   
   public static synchronized void register(Invocation inv)
   {
      Vector v = (Vector) invocationsById.get(inv.getObjectId());
      if (v == null) {
         v = new Vector();
         invocationsById.put(inv.getObjectId(), v);
      }
      v.addElement(inv);
   }

   /**
    * Example: registering A and then B under "x" makes takeById("x") return A, then B, then null.
    * Empty Vectors stay in the map.
    */
   public static synchronized Invocation takeById(String id)
   {
      Invocation result = null;
      Vector v = (Vector) invocationsById.get(id);
      if (v != null && v.size() > 0) {
         result = (Invocation) v.elementAt(0);
         v.removeElementAt(0);
      }
      return result;
   }

   public static synchronized void withdraw(Invocation inv)
   {
      Vector v = (Vector) invocationsById.get(inv.getObjectId());
      // If the same invocation was registered twice, only its first occurrence is removed.
      if (v != null) v.removeElement(inv);
   }

   public static synchronized void registerBySequence(Invocation inv)
   {
      Vector v = (Vector) invocationsBySequence.get(new Integer(inv.getSequenceNumber()));
      if (v == null) {
         v = new Vector();
         invocationsBySequence.put(new Integer(inv.getSequenceNumber()), v);
      }
      v.addElement(inv);
   }

   public static synchronized Invocation takeBySequence(int num)
   {
      Invocation result = null;
      Vector v = (Vector) invocationsBySequence.get(new Integer(num));
      if (v != null && v.size() > 0) {
         result = (Invocation) v.elementAt(0);
         v.removeElementAt(0);
      }
      return result;
   }
}
