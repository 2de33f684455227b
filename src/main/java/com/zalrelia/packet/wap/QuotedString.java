/*
 * Text written as a double quote (34), then the bytes, then a 0 terminator. Reading checks the
 * opening quote and keeps only characters that CharFilter accepts.
 */
package com.zalrelia.packet.wap;

import com.zalrelia.CharFilter;
import com.zalrelia.QuoteChecker;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class QuotedString extends TextBytes
{
	public QuotedString()
	{
	}
	
	public QuotedString(byte[] bytes)
	{
		super(bytes);
	}
	
	public void readFrom(InputStream stream) throws IOException
	{
		setBytes(readQuoted(stream));
	}
	
	public void writeTo(OutputStream stream) throws IOException
	{
		writeQuoted(stream, getBytes());
	}
	
	public static byte[] readQuoted(InputStream stream) throws IOException
	{
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		// The first byte must pass QuoteChecker; it is consumed but not stored.
		int value = stream.read();
		if (!QuoteChecker.isQuote(value))
		{
			throw new IOException("value("+value+") is not a quotation mark");
		}
		// Collects bytes until a 0 terminator, which is consumed but not stored. End of stream or
		// a byte that CharFilter rejects throws.
		while (true)
		{
			value = stream.read();
			if (value == -1)
			{
				throw new IOException("unexpected end of stream");
			}
			else if (ZeroChecker.isZero(value))
			{
				break;
			}
			else if (CharFilter.isAcceptedChar(value))
			{
				os.write(value);
			}
			else
			{
				throw new IOException("value("+value+") is not text");
			}
		}
		os.close();
		return os.toByteArray();
	}
	
	/**
	 * No closing quote is written; the 0 byte ends the value. The bytes must not contain 0,
	 * because readQuoted stops at the first 0.
	 */
	public static void writeQuoted(OutputStream stream, byte[] bytes) throws IOException
	{
		stream.write(34);
		stream.write(bytes);
		stream.write(0);
	}
}
