/*
 * OctetString subtype whose constructors only forward to the superclass.
 */
package com.zalrelia.packet.wap;

public class ContentValue extends OctetString
{
	public ContentValue()
	{
	}
	
	public ContentValue(byte[] bytes)
	{
		super(bytes);
	}
}
