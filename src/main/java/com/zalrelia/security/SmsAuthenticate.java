/*
 * Declares nothing of its own, so everything comes from PathInfo.
 */
package com.zalrelia.security;

public class SmsAuthenticate extends PathInfo {
}
