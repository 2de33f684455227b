package com.zalrelia.packet.wap;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/*
Text-string = [Quote] *TEXT End-of-string
Quote = <Octet 127>, it precedes a text whose first octet is 128 or above.
*/
public class TextString extends QuotedTextBytes
{
	public TextString()
	{
	}
	
	public TextString(byte[] bytes)
	{
		super(bytes);
	}
	
	public void read(InputStream stream) throws IOException
	{
		decode(stream);
	}
	
	public void write(OutputStream stream) throws IOException
	{
		encode(stream);
	}
	
	public void decode(InputStream stream) throws IOException
	{
		// No quote handling happens here; decode passes straight to QuotedTextBytes.read.
		super.read(stream);
	}
	
	public void encode(OutputStream stream) throws IOException
	{
		byte[] bytes = getBytes();
		// The mask makes a first byte of 0xC3, negative in Java, compare as 195, so it gets the
		// quote.
		if (bytes != null && bytes.length > 0 && (bytes[0]&0xff) >= 128)
		{
			stream.write(0x7f);
		}
		super.write(stream);
	}
}
