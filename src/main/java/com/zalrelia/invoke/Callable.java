/*
 * Marker sub-interface of Invocable; it declares no extra methods.
 */
package com.zalrelia.invoke;

public interface Callable extends Invocable	
{
}
