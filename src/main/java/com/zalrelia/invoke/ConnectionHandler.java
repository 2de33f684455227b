/*
 * Exposes a Connection2 to invocations. The "getProperties" operation returns a fresh Properties
 * filled by the connection's appendStatus, and every other operation falls through to
 * BaseInvokable's "contains" and "equals".
 */
package com.zalrelia.invoke;

import com.zalrelia.connection.Connection2;

import java.util.Properties;

public class ConnectionHandler extends BaseInvokable implements PropertiesInvokable
{
   public ConnectionHandler(Connection2 c)
   {
      super(c);
   }

   public Connection2 getConnection() 
   {
      return (Connection2) getPassword();
   }

   public Properties getProperties()
    throws ServiceInvokable
   {
      // The result stays null when no connection is wrapped, so the caller receives a null value
      // rather than an empty set.
      Properties result = null;
      Connection2 c = getConnection();
      if (c != null) {
         result = new Properties();
         c.appendStatus(result);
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
         if (operation.equals("getProperties")) {
            Properties p = getProperties();
            inv.setValue(p);
            result = true;
         }
      } 
      if (!result) {
         result = super.invoke(inv);
      }
      return result;
   }
}
