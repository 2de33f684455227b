package com.zalrelia.invoke;

/**
 * Invokable entity associated with a SimpleProcess instance through a ProcessHandler
 */
public interface InvocationAccess extends Addressable
{
}
