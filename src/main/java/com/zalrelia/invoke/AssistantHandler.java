/*
 * Wraps a SessionAccepter by handing it to the AuthenticateInvoker constructor, and is typed as a
 * ChainHandler.
 */
package com.zalrelia.invoke;

import com.zalrelia.gateway.assistant.SessionAccepter;

public class AssistantHandler extends AuthenticateInvoker implements ChainHandler
{
   public AssistantHandler(SessionAccepter g)
   {
      super(g);
   }
}
