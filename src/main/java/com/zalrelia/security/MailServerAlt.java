/*
 * Adds nothing to MailServer, so it has the same greeting, host field and exported properties.
 */
package com.zalrelia.security;

public class MailServerAlt extends MailServer {
}
