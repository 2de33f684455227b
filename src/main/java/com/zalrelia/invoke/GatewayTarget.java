/*
 * Marker extension of ManagedHandler that declares no further methods.
 */
package com.zalrelia.invoke;

public interface GatewayTarget extends ManagedHandler
{
}
