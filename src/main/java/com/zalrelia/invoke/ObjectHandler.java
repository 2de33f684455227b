/*
 * An InvokableBase with the given id, typed as a LogTarget, that adds no behaviour.
 */
package com.zalrelia.invoke;

public class ObjectHandler extends InvokableBase implements LogTarget
{
   public ObjectHandler(String id)
   {
      super(id);
   }
}
