/*
 * Routes read, write, decode and encode through readFrom and writeTo, which call TextString's
 * decode and encode. A subclass overriding those two therefore changes all four paths, and writing
 * keeps TextString's 0x7f prefix rule.
 */
package com.zalrelia.packet.wap;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/*
Text value whose subclasses (EncodedString...) read and write it through readFrom/writeTo.
*/
public class OctetString extends TextString
{
	public OctetString()
	{
	}
	
	public OctetString(byte[] bytes)
	{
		super(bytes);
	}
	
	public void read(InputStream stream) throws IOException
	{
		readFrom(stream);
	}
	
	public void write(OutputStream stream) throws IOException
	{
		writeTo(stream);
	}
	
	public void decode(InputStream stream) throws IOException
	{
		readFrom(stream);
	}
	
	public void encode(OutputStream stream) throws IOException
	{
		writeTo(stream);
	}
	
	public void readFrom(InputStream stream) throws IOException
	{
		super.decode(stream);
	}
	
	public void writeTo(OutputStream stream) throws IOException
	{
		super.encode(stream);
	}
}
