/*
 * Declares no members of its own, so it behaves exactly as EnterpriseAuthenticate.
 */
package com.zalrelia.security;

public class ExtendedAuthenticate extends EnterpriseAuthenticate {}
