/*
 * Marker extension of GatewayInterface that declares no further methods.
 */
package com.zalrelia.invoke;

public interface ExtendedGatewayInterface extends GatewayInterface	
{
}
