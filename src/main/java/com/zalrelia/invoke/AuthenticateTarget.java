/*
 * Marker interface grouping authenticating invokers under InvocationAccess; it adds no methods.
 */
package com.zalrelia.invoke;

public interface AuthenticateTarget extends InvocationAccess
{
}
