/*
 * GatewayInvoker over a StreamGateway, tagged ManagedHandler; SystemInvoker creates it for stream
 * gateways.
 */
package com.zalrelia.invoke;

import com.zalrelia.gateway.stream.StreamGateway;

public class StreamInvoker extends GatewayInvoker implements ManagedHandler	
{
	/* Construction */
	public StreamInvoker(StreamGateway target)
	{
		super(target);
	}
	
}
