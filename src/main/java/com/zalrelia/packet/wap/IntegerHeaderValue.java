/*
 * IntegerValue subtype that EncodedMessageHeader reads for header code 51.
 */
package com.zalrelia.packet.wap;

public class IntegerHeaderValue extends IntegerValue
{
}
