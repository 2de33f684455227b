/*
 * Reads and writes exactly as OctetString does, under its own type.
 */
package com.zalrelia.packet.wap;

public class TextBytesValue extends OctetString
{
}
