/*
 * Variable-length unsigned integer stored as 7-bit groups, most significant first, with 0x80 set
 * on every byte except the last.
 */
package com.zalrelia.packet.wap;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;

public class UintVar implements Serializable
{
	public static int readUintVar(InputStream stream) throws IOException
	{
		int index = 0;
		int value = 0;
		// Each byte adds its low seven bits, and a byte without 0x80 ends the value. For example,
		// 0x81 0x48 gives (1 << 7) | 72 = 200.
		do
		{
			int b = stream.read();
			if (b == -1)
			{
				throw new IOException("unexpected end of stream");
			}
			value <<= 7;
			value |= (b & 0x7f);

			if ((b & 0x80) == 0)
			{
				break;
			}
		}
		while (++index <= 5);
		if (index >= 5)
		{
			throw new IOException("uintvar is too long");
		}
		return value;
	}
	
	public static void writeUintVar(OutputStream stream, int value) throws IOException
	{
		// 7-bit groups, most significant first; all but the last carry the continuation bit
		boolean started = false;
		// Uses shifts of 28, 21, 14 and 7 bits, skipping leading zero groups. So 200 writes 0x81
		// then 0x48, and any value from 0 to 127 writes just one byte.
		for (int i=0; i<4; i++)
		{
			int byteValue = ((value >>> ((4-i)*7)) & 0x7f);
			if (byteValue != 0 || started)
			{
				stream.write(0x80|byteValue);
				started = true;
			}
		}
		stream.write(value&0x7f);
	}
}
