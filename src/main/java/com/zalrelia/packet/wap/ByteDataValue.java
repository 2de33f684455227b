/*
 * OctetString subtype whose constructors only forward to the superclass.
 */
package com.zalrelia.packet.wap;

public class ByteDataValue extends OctetString
{
	public ByteDataValue()
	{
	}
	
	public ByteDataValue(byte[] bytes)
	{
		super(bytes);
	}
}
