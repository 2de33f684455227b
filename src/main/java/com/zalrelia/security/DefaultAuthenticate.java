/*
 * Declares no members of its own, so it behaves exactly as MailServer.
 */
package com.zalrelia.security;

public class DefaultAuthenticate extends MailServer {}
