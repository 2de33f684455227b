/*
 * Holds one of three text forms, an empty NoValue, a QuotedString or a TokenText. The form is
 * chosen on read by peeking at the first byte, and on write by the held object's class. A new
 * instance starts with a NoValue, so getText returns an empty string before anything is read.
 */
package com.zalrelia.packet.wap;

import com.zalrelia.QuoteChecker;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;

public class TextValue implements Serializable
{
	private Object value;
	
	public TextValue()
	{
		value = new NoValue();
	}
	
	public void finalize()
	{
		value = null;
	}
	
	public String getText()
	{
		if (value == null)
		{
			return null;
		}
		else if (value instanceof NoValue)
		{
			return "";
		}
		else if (value instanceof QuotedString)
		{
			return ((QuotedString)value).getText();
		}
		else if (value instanceof TokenText)
		{
			return ((TokenText)value).getText();
		}
		else
		{
			// An unsupported class is logged to stdout and yields null, whereas writeTo throws for
			// the same case.
			System.out.println("TextValue.getText : "+value.getClass().getName()+" not supported !");
			return null;
		}
	}
	
	public void readFrom(InputStream stream) throws IOException
	{
		// Peeking needs a stream that supports mark. The NoValue and quote markers are checked
		// first, and any other first byte is read as token text.
		stream.mark(1);
		int b = stream.read();
		stream.reset();
		if (NoValue.isNoValue(b))
		{
			NoValue v = new NoValue();
			v.read(stream);
			value = v;
		}
		else if (QuoteChecker.isQuote(b))
		{
			QuotedString v = new QuotedString();
			v.readFrom(stream);
			value = v;
		}
		else
		{
			TokenText v = new TokenText();
			v.readFrom(stream);
			value = v;
		}
	}
	
	public void writeTo(OutputStream stream) throws IOException
	{
		// The value is null only after finalize. Writing it is refused rather than producing
		// nothing.
		if (value == null)
		{
			throw new IOException("null text value");
		}
		else if (value instanceof NoValue)
		{
			((NoValue)value).write(stream);
		}
		else if (value instanceof QuotedString)
		{
			((QuotedString)value).writeTo(stream);
		}
		else if (value instanceof TokenText)
		{
			((TokenText)value).writeTo(stream);
		}
		else
		{
			throw new IOException(value.getClass().getName()+" not supported");
		}
	}
}
