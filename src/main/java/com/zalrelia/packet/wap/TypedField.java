/*
 * Pairs a PduType header with a TypedValue2 body. Each setter fills both, choosing the header
 * number by kind of content (0x0a for a URI, 0x01 for an integer, 0x09 for text) and wrapping the
 * content in a CompactValue. readFrom and writeTo process the header first, then the body.
 */
package com.zalrelia.packet.wap;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;

public class TypedField implements Serializable
{
	/**
	 * Both fields start non-null, so readFrom can be called on a fresh instance.
	 */
	private PduType header = new PduType();
	private TypedValue2 value = new TypedValue2();
	
	public void finalize()
	{
		header = null;
		value = null;
	}
	
	/**
	 * Returns -1 only after finalize has cleared the header.
	 */
	public int getType()
	{
		if (header != null)
		{
			return header.getInteger();
		}
		else
		{
			return -1;
		}
	}
	
	public TypedValue2 getValue()
	{
		return value;
	}
	
	public void setUri(String uri)
	{
		header.setInteger(0x0a);
		// getBytes encodes with the platform default charset.
		OctetString urlValue = new OctetString(uri.getBytes());
		CompactValue cValue = new CompactValue();
		cValue.setValue(urlValue);
		value = new TypedValue2();
		value.setValue(cValue);
	}
	
	public void setInteger(int integer)
	{
		header.setInteger(0x01);

		CompactValue cValue = new CompactValue();
		// Values above 127 do not fit a short integer, so they are stored as LengthOctets from a
		// short; the cast keeps only the low 16 bits. Negative values take the short-integer
		// branch and fail when written.
		if (integer > 0x7f)
		{
			LengthOctets bIntValue = new LengthOctets();
			bIntValue.setShort((short)integer);
			cValue.setValue(bIntValue);
		}
		else
		{
			ShortInteger shortValue = new ShortInteger();
			shortValue.setValue(integer);
			cValue.setValue(shortValue);
		}
		value = new TypedValue2();
		value.setValue(cValue);
	}
	
	public void setText(String text)
	{
		header.setInteger(0x09);
		OctetString oString = new OctetString(text.getBytes());
		CompactValue cValue = new CompactValue();
		cValue.setValue(oString);
		value = new TypedValue2();
		value.setValue(cValue);
	}
	
	public void readFrom(InputStream stream) throws IOException
	{
		header.read(stream);
		value.readFrom(stream);
	}
	
	public void writeTo(OutputStream stream) throws IOException
	{
		header.write(stream);
		value.writeTo(stream);
	}
}
