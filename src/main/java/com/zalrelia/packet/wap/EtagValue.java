/*
 * Adds nothing to QuotedTextBytes; it only gives such values their own type.
 */
package com.zalrelia.packet.wap;

public class EtagValue extends QuotedTextBytes
{
}
