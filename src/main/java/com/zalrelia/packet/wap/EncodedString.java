/*
 * Text that may carry a charset. When the charset field holds a known code, the wire form is a
 * value length, then the charset, then the octet string; otherwise it is the superclass's plain
 * octet string. getText decodes with that charset, or falls back to the superclass text when the
 * charset is unknown.
 */
package com.zalrelia.packet.wap;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EncodedString extends OctetString
{
	/**
	 * Charset code, 0 by default. isKnownCharset rejects 0, so a new instance reads and writes as
	 * a plain octet string.
	 */
	private int charset;
	
	public EncodedString()
	{
	}
	
	public EncodedString(byte[] bytes)
	{
		super(bytes);
	}
	
	public void setCharset(int charset)
	{
		this.charset = charset;
	}
	
	public String getText()
	{
		try
		{
			if (!CharsetCodes.isKnownCharset(charset))
			{
				return super.getText();
			}
			else
			{
				return CharsetCodes.decodeText(charset, getBytes());
			}
		}
		catch (Exception ex)
		{
			// Decoding failures are only logged to stdout, after which the method returns null.
			System.out.println("EncodedString.getString : "+ex.getMessage());
		}
		System.out.println("EncodedString.getString : unexpected exit !");
		return null;
	}

	public void readFrom(InputStream stream) throws IOException
	{
		stream.mark(1);
		int firstByte = stream.read();
		stream.reset();
		// A first byte of 0–30, or the 31 escape, means a value length comes first. That many
		// bytes are copied into a buffer, so the charset and the string are parsed only within the
		// declared bounds.
		if (firstByte >= 0 && firstByte <= 30 || LengthEscapeChecker.isLengthEscape(firstByte))//Value Length.
		{
			ValueLength length = new ValueLength();
			length.readFrom(stream);
			int len = length.getLength();
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			for (int i=0; i<len; i++)
			{
				int b = stream.read();
				if (b == -1)
				{
					throw new IOException("unexpected end of stream");
				}
				os.write(b);
			}
			os.close();
			ByteArrayInputStream is = new ByteArrayInputStream(os.toByteArray());
			// Inside the buffer the charset comes first, followed by the string.
			charset = CharsetValue.readCharset(is);
			super.readFrom(is);
			is.close();
		}
		else
		{
			super.readFrom(stream);
		}
	}
	
	public void writeTo(OutputStream stream) throws IOException
	{
		if (CharsetCodes.isKnownCharset(charset))
		{
			// Charset and string are buffered first because the value length written before them
			// must equal their combined byte count.
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			CharsetValue.writeCharset(os, charset);
			super.writeTo(os);
			os.close();
			byte[] temp = os.toByteArray();
			ValueLength vLen = new ValueLength(temp.length);
			vLen.writeTo(stream);
			stream.write(temp);
		}
		else
		{
			super.writeTo(stream);
		}
	}
}
