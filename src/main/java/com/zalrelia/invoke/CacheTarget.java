/*
 * Marker interface for cache invokers, adding nothing to InvocationAccess.
 */
package com.zalrelia.invoke;

public interface CacheTarget extends InvocationAccess
{
}
