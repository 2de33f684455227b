/*
 * Declares nothing of its own and behaves exactly as EnterpriseAuthenticate.
 */
package com.zalrelia.security;

public class SmsAuthenticateAlt extends EnterpriseAuthenticate {
}
