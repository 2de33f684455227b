/*
 * Marker interface under InvocationAccess; SystemInvoker hands out its gateway invokers under this
 * type.
 */
package com.zalrelia.invoke;

public interface ChannelInterface extends InvocationAccess				
{
}
