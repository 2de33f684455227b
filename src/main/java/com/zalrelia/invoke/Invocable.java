/*
 * Single dispatch entry point: invoke returns true when the request was handled and may throw
 * ServiceInvokable.
 */
package com.zalrelia.invoke;

public interface Invocable					
{
	boolean invoke(Invocation request) throws ServiceInvokable;
}
