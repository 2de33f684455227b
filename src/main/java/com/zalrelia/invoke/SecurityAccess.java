package com.zalrelia.invoke;

/**
 * Invokable entity exposing a session connecter and its authenticator
 */
public interface SecurityAccess extends AuthenticateTarget
{
}
