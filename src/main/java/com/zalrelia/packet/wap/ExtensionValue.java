/*
 * OctetString subtype declaring no members of its own.
 */
package com.zalrelia.packet.wap;

public class ExtensionValue extends OctetString
{
}
