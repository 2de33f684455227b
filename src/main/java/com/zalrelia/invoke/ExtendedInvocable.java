/*
 * Marker extension of Invocable that declares no further methods.
 */
package com.zalrelia.invoke;

public interface ExtendedInvocable extends Invocable	
{
}
