/*
 * Marker interface under InvocationAccess with no methods of its own.
 */
package com.zalrelia.invoke;

public interface GatewayInterface extends InvocationAccess				
{
}
