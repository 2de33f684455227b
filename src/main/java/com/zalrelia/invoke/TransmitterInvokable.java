package com.zalrelia.invoke;

/**
 * Invokable entity exposing transmitter access to querying entities
 */
public interface TransmitterInvokable extends GatewayInterface
{
}
