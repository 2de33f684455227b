/*
 * Integer stored as up to 30 bytes after a one-byte count. getInt folds the stored bytes in, most
 * significant first. readFrom and writeTo go through the static helpers.
 */
package com.zalrelia.packet.wap;

import com.zalrelia.ByteUtil;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;

public class LengthOctets implements Serializable
{
	/**
	 * Null until a value is set or read; writeTo throws while it is null.
	 */
	private byte[] octets;

	public LengthOctets()
	{
	}
	
	public LengthOctets(int value)
	{
		octets = ByteUtil.reverse(ByteUtil.toBytes(value));
	}
	
	public void finalize()
	{
		octets = null;
	}
	
	/**
	 * Shifts each stored byte in from the right, so {0x01, 0x2C} gives 300. With more than four
	 * bytes only the last four survive, and a null array gives 0.
	 */
	public int getInt()
	{
		int longValue = 0;
		for (int i=0; octets!=null && i<octets.length; i++)
		{
			longValue <<= 8;
			longValue |= (octets[i]&0xff);
		}
		return longValue;
	}
	
	public void setInt(int value)
	{
		octets = ByteUtil.reverse(ByteUtil.toBytes(value));
	}
	
	public void setShort(short value)
	{
		octets = ByteUtil.reverse(ByteUtil.toBytes(value));
	}
	
	public void readFrom(InputStream stream) throws IOException
	{
		octets = readOctets(stream);
	}
	
	public void writeTo(OutputStream stream) throws IOException
	{
		writeOctets(stream, octets);
	}
	
	public static byte[] readOctets(InputStream stream) throws IOException
	{
		// The count byte must be 0–30; end of stream (-1) also fails this check.
		int length = stream.read();
		if (length < 0 || length > 30)
		{
			throw new IOException("value("+length+") is not a short length");
		}
		byte[] octets = new byte[length];
		stream.read(octets);
		return octets;
	}
	
	public static void writeOctets(OutputStream stream, byte[] octets) throws IOException
	{
		// Null arrays and arrays over 30 bytes are rejected, because the count must fit in a short
		// length byte.
		if (octets == null || octets.length > 30)
		{
			throw new IOException("too many octets of long integer");
		}
		stream.write(octets.length);
		stream.write(octets);
	}
}
