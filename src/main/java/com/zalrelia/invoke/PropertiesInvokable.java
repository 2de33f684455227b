package com.zalrelia.invoke;

/**
 * Invokable entity exposing properties to querying entities
 */
public interface PropertiesInvokable extends Addressable
{
}
