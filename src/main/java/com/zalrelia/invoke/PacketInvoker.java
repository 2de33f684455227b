/*
 * PacketGatewayInvoker over a GatewayTransmitter, tagged TransmitterInvokable; it only passes its
 * target to the parent constructor.
 */
package com.zalrelia.invoke;

import com.zalrelia.gateway.packet.GatewayTransmitter;

public class PacketInvoker extends PacketGatewayInvoker implements TransmitterInvokable
{
	/* Construction */
	public PacketInvoker(GatewayTransmitter target) { super(target); }						
}
