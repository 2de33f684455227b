/*
 * Marker interface for session invokers, adding nothing to InvocationAccess.
 */
package com.zalrelia.invoke;

public interface SessionTarget extends InvocationAccess
{
}
