/*
 * The exception type declared by the invocation methods, built from a message string passed to
 * AppException.
 */
package com.zalrelia.invoke;

import com.zalrelia.AppException;

public class ServiceInvokable extends AppException
{
   public ServiceInvokable(String name)
   {
      super(name);
   }
}
