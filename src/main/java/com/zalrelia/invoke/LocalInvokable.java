/*
 * A CounterTarget with the given id, typed as a CacheTarget, that adds no behaviour.
 */
package com.zalrelia.invoke;

public class LocalInvokable extends CounterTarget implements CacheTarget
{
   public LocalInvokable(String id)
   {
      super(id);
   }
}
