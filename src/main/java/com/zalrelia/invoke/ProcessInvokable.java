package com.zalrelia.invoke;

/**
 * Invokable entity associated with a SimpleProcess instance
 */
public interface ProcessInvokable extends InvocationAccess
{
}
