/*
 * Declares no members of its own, so it behaves exactly as TypedAccount.
 */
package com.zalrelia.security;

public class DefaultTypedAccount extends TypedAccount {}
