/*
 * Adds no members, so it behaves exactly as EnterpriseAuthenticate.
 */
package com.zalrelia.security;

public class CustomAuthenticate extends EnterpriseAuthenticate {
}
