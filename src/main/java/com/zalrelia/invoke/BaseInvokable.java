/*
 * Wraps an optional target object and gives it a textual identity so that invocations can be
 * routed to it. getName3 builds that identity from the target's class and hash code when a target
 * exists, and from this wrapper's own otherwise, so wrappers rebuilt around the same target keep
 * the same id. invoke answers the generic "contains" and "equals" operations addressed to that id.
 * Subclasses override handleRemote and invoke and fall back to these versions.
 */
package com.zalrelia.invoke;

import com.zalrelia.HexUtil;

/**
 * Base class for invokable entities wrapping an optional target object
 */
public class BaseInvokable implements ExtendedInvocable, Addressable
{
   /**
    * The wrapped object. It is null for wrappers built with the no-argument constructor and is
    * cleared by finalize.
    */
   private Object target;
   
   public BaseInvokable()
   {
   }
   
   public BaseInvokable(Object t)
   {
      target = t;
   }

   public void finalize()
   {
      target = null;
   }
   
   public String getName3()
   {
      String result = null;
      // Example: a target whose class is com.zalrelia.connection.Connection2 yields
      // "com.zalrelia.connection.Connection2@" followed by what HexUtil.toHex returns for its hash
      // code.
      if (target != null) {
         String name = target.getClass().getName();
         result = new StringBuffer(name).
          append("@").append(HexUtil.toHex(target.hashCode())).toString();
      } else {
         String name = getClass().getName();
         result = new StringBuffer(name).
          append("@").append(HexUtil.toHex(hashCode())).toString();
      }
      return result;
   }

   public Object getPassword()
   {
      return target;
   }

   public Object getTarget()
   {
      return target;
   }

   public Object getReference()
   {
      return target;
   }

   public boolean matches(Addressable obj2)
   {
      String id = getName3();
      // The guard makes a subclass whose id is null or empty match nothing, rather than matching
      // every other empty id.
      if (id != null && id.length() > 0) {
         return id.equals(obj2.getName3());
      } else {
         return false;
      }
   }

   /**
    * Searches the invoke handler for a reference to specified object ID
    */
   public boolean handleRemote(Addressable objectId) 
    throws ServiceInvokable
   {
      // With no children to search, the base answer is that nothing beneath this object is
      // addressable; composite subclasses override this to check their child wrappers.
      return false;
   }

   public boolean invoke(Invocation inv)
    throws ServiceInvokable
   {
      boolean result = false;
      // The invocation's object id must be non-null because equals is called on it. Invocations
      // for other ids return false so that the caller can try another handler.
      if (inv.getObjectId().equals(getName3())) {
         String operation = inv.getOperation();
         if (operation.equals("contains")) {
            String objectId = inv.getString("objectID", null);
            // A missing or empty objectID leaves the value unset, yet the operation still counts
            // as handled and returns true.
            if ((objectId != null) && (objectId.length() > 0)) {
               boolean q = handleRemote(new InvokableBase(objectId));
               inv.setValue(q ? Boolean.TRUE : Boolean.FALSE);
            }
            result = true;
         } else if (operation.equals("equals")) {
            String objectId = inv.getString("objectID", null);
            if ((objectId != null) && (objectId.length() > 0)) {
               boolean q = objectId.equals(getName3());
               inv.setValue(q ? Boolean.TRUE : Boolean.FALSE);
            }
            result = true;
         }
      }
      return result;
   }
}
