/*
 * DateValue subtype that EncodedMessageHeader reads with readFrom for header code 23.
 */
package com.zalrelia.packet.wap;

public class VersionValue extends DateValue
{
}
