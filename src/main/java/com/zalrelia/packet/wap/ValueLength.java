/*
 * Length prefix: 0–30 is written in one byte, and larger lengths as 31 followed by a uintvar.
 */
package com.zalrelia.packet.wap;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;

public class ValueLength implements Serializable
{
	private int length;

	public ValueLength()
	{
	}
	
	public ValueLength(int length)
	{
		this.length = length;
	}

	public int getLength()
	{
		return length;
	}
	
	public void readFrom(InputStream stream) throws IOException
	{
		length = readLength(stream);
	}
	
	public void writeTo(OutputStream stream) throws IOException
	{
		writeLength(stream, length);
	}

	public static int readLength(InputStream stream) throws IOException
	{
		// A 31 escapes to a uintvar, so 31, 0x81, 0x48 gives 200. Any other byte must be 0–30, and
		// end of stream fails this check.
		int length = stream.read();
		if (LengthEscapeChecker.isLengthEscape(length))
		{
			length = UintVar.readUintVar(stream);
		}
		else if (length < 0 || length > 30)
		{
			throw new IOException("value("+length+") is not a length value");
		}
		return length;
	}
	
	public static void writeLength(OutputStream stream, int length) throws IOException
	{
		// Only negative lengths throw. A length of 30 is written as one byte, while 31 is written
		// as 31 followed by 0x1F.
		if (length < 0 || length > 30)
		{
			if (length > 30)
			{
				stream.write(31);
				UintVar.writeUintVar(stream, length);
			}
			else
			{
				throw new IOException("value("+length+") is not a length value");
			}
		}
		else
		{
			stream.write(length);
		}
	}
}
