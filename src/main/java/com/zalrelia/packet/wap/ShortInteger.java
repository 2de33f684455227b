/*
 * Integer from 0 to 127 stored in one byte with the high bit set.
 */
package com.zalrelia.packet.wap;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;

public class ShortInteger implements Serializable
{
	private int value;
	
	public ShortInteger()
	{
	}
	
	public ShortInteger(int value)
	{
		this.value = value;
	}

	public int getValue()
	{
		return value;
	}
	
	public void setValue(int value)
	{
		this.value = value;
	}
	
	public void readFrom(InputStream stream) throws IOException
	{
		value = readShort(stream);
	}
	
	public void writeTo(OutputStream stream) throws IOException
	{
		writeShort(stream, value);
	}
	
	public static int readShort(InputStream stream) throws IOException
	{
		int value = stream.read();
		// Rejects end of stream and any byte below 0x80. The result drops the flag bit, so 0x85
		// gives 5.
		if (value < 0 || (value & 0x80) == 0)
		{
			throw new IOException("value("+value+") is not a short integer");
		}
		return (value&0x7f);
	}
	
	public static void writeShort(OutputStream stream, int value) throws IOException
	{
		// Values outside 0–127 cannot fit in the seven free bits. A value of 5 is written as 0x85.
		if (value < 0 || value > 127)
		{
			throw new IOException("value("+value+") is not s short integer");
		}
		stream.write(value|0x80);
	}
}
