package com.zalrelia.invoke;

/**
 * Invokable entity exposing the properties of a security account
 */
public interface TelnetAccess extends Addressable
{
}
