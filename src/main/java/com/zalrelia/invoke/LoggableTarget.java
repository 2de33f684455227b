/*
 * Marker extension of SessionTarget that declares no further methods.
 */
package com.zalrelia.invoke;

public interface LoggableTarget extends SessionTarget
{
}
