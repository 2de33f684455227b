/*
 * IntegerValue subtype used as the type header of TypedField.
 */
package com.zalrelia.packet.wap;

public class PduType extends IntegerValue
{
}
