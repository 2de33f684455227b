/*
 * Hands a GatewayReceiver to PacketGatewayInvoker and exposes it as an ExtendedGatewayInterface;
 * GatewayHandler creates these wrappers.
 */
package com.zalrelia.invoke;

import com.zalrelia.gateway.packet.GatewayReceiver;

public class ReceiverHandler extends PacketGatewayInvoker implements ExtendedGatewayInterface
{
   public ReceiverHandler(GatewayReceiver t)
   {
      super(t);
   }
}
