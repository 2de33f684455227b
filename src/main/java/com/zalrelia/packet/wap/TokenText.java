/*
 * Token text read up to a 0 terminator and written back with one.
 */
package com.zalrelia.packet.wap;

import com.zalrelia.CharacterRules;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;

public class TokenText implements Serializable
{
	private byte[] bytes;
	
	public void finalize()
	{
		bytes = null;
	}
	
	public String getText()
	{
		// Null and empty bytes both give null rather than an empty string. Decoding uses the
		// platform default charset.
		if (bytes != null && bytes.length > 0)
		{
			return new String(bytes);
		}
		else
		{
			return null;
		}
	}
	
	public void readFrom(InputStream stream) throws IOException
	{
		ByteArrayOutputStream os = new ByteArrayOutputStream();

		// Each byte must pass CharacterRules to be kept. The terminating 0 is consumed but not
		// stored, and end of stream throws.
		while (true)
		{
			int value = stream.read();
			if (value == -1)
			{
				throw new IOException("unexpected end of token text");
			}
			else if (value == 0)
			{
				break;
			}
			else if (CharacterRules.isAllowedChar(value))
			{
				os.write(value);
			}
			else
			{
				throw new IOException("invalid token("+value+")");
			}
		}
		os.close();
		bytes = os.toByteArray();
	}
	
	public void writeTo(OutputStream stream) throws IOException
	{
		// Null or empty bytes still get the 0 terminator, so the output is a single zero byte.
		if (bytes != null && bytes.length > 0)
		{
			stream.write(bytes);
		}
		stream.write(0);
	}
}
