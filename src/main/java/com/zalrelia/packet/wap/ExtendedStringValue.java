/*
 * DateValue subtype that EncodedMessageHeader reads with readFrom for header code 29.
 */
package com.zalrelia.packet.wap;

public class ExtendedStringValue extends DateValue
{
}
