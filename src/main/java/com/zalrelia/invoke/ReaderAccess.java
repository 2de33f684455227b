package com.zalrelia.invoke;

/**
 * Invokable entity exposing a session reader and its queue
 */
public interface ReaderAccess extends InvocationAccess
{
}
