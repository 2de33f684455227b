/*
 * Marker interface that gives Addressable objects the Invokable type and declares no members.
 */
package com.zalrelia.invoke;

public interface Invokable extends Addressable
{
}
