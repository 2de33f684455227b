/*
 * Encodes and decodes a charset code as one byte with the high bit set, holding the code in its
 * low seven bits, or as a length byte followed by big-endian code octets; unknown codes raise
 * IOException both ways.
 */
package com.zalrelia.packet.wap;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;

public class CharsetValue implements Serializable
{
	public static int readCharset(InputStream stream) throws IOException
	{
		int value = stream.read();
		if ((value & 0x80) == 0)
		{
			// a long integer : its length, then the octets of the code
			int length = value;
			// For example, bytes 0x02 0x03 0xE8 give (0x03<<8)|0xE8 = 1000.
			for (value = 0; length > 0; length--)
				value = (value<<8) | (stream.read()&0xff);
		}
		else
			value = (value&0x7f);
		if (!CharsetCodes.isKnownCharset(value))
		{
			throw new IOException("unrecognizable charset("+value+")");
		}
		return value;
	}
	
	public static void writeCharset(OutputStream stream, int value) throws IOException
	{
		switch (value)
		{
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
			case 17:
			case 106:
				break;
			// These codes exceed seven bits, so they take the long form with length 2.
			case 1000:
			case 2026:
				stream.write(2);
				stream.write((value>>8)&0xff);
				stream.write(value&0xff);
				return;
			default:
				throw new IOException("unrecorgnizable charset("+value+")");
		}
		// Short form; for example, 106 is written as 0xEA.
		stream.write(value&0xff|0x80);
	}
}
