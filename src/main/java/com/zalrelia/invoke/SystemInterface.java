/*
 * Marker interface under InvocationAccess, implemented by the system and composite invokers.
 */
package com.zalrelia.invoke;

public interface SystemInterface extends InvocationAccess				
{
}
