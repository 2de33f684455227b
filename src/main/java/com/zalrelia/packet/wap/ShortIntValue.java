/*
 * Holds either a short integer or text, chosen by the high bit of the first byte read.
 */
package com.zalrelia.packet.wap;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ShortIntValue extends TextBytes
{
	/**
	 * -1 means no short integer was read, so writeTo falls back to writing the text bytes.
	 */
	private int shortValue = -1;
	
	public ShortIntValue()
	{
	}
	
	public ShortIntValue(byte[] bytes)
	{
		super(bytes);
	}
	
	public int getValue()
	{
		return shortValue;
	}

	public void readFrom(InputStream stream) throws IOException
	{
		stream.mark(1);
		int firstByte = stream.read();
		stream.reset();
		// A byte with 0x80 set is a short integer; otherwise the text reader consumes it. End of
		// stream (-1) also has this bit set and fails inside readShort.
		if ((firstByte & 0x80) != 0)
		{
			shortValue = ShortInteger.readShort(stream);
		}
		else
		{
			stream.reset();
			super.readFrom(stream);
		}
	}
	
	public void writeTo(OutputStream stream) throws IOException
	{
		if (shortValue != -1)
		{
			ShortInteger.writeShort(stream, shortValue);
		}
		else
		{
			super.writeTo(stream);
		}
	}
}
