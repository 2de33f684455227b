/*
 * Marker interface extending InvocationAccess without adding methods.
 */
package com.zalrelia.invoke;

public interface PacketInterface extends InvocationAccess				
{
}
