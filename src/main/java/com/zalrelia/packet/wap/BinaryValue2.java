/*
 * Marker subtype of OctetString that adds no fields or methods.
 */
package com.zalrelia.packet.wap;

public class BinaryValue2 extends OctetString
{
}
