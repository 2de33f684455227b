/*
 * Holds one value of several wire types. When reading, the type is chosen by peeking at the first
 * byte; when writing, it is chosen by the runtime class of the held object. readFrom uses mark and
 * reset so the chosen reader sees the byte it peeked, which needs a stream that supports marks.
 */
package com.zalrelia.packet.wap;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;

public class CompactValue implements Serializable
{
	private Object value;

	public void finalize()
	{
		value = null;
	}
	
	public Object getValue()
	{
		return value;
	}
	
	public void setValue(Object value)
	{
		this.value = value;
	}

	public void readFrom(InputStream stream) throws IOException
	{
		stream.mark(1);
		int firstByte = stream.read();
		stream.reset();
		// A byte of 0–30 is a short length prefix, so the value is read as LengthOctets. A byte of
		// 31 is read as a quality factor, 32–127 as an octet string, and any byte with 0x80 set as
		// a short integer. End of stream (-1) also has 0x80 set, so ShortInteger.readShort is what
		// rejects it.
		if (firstByte >= 0 && firstByte <= 30)
		{
			LengthOctets longInt = new LengthOctets();
			longInt.readFrom(stream);
			value = longInt;
		}
		else if (firstByte == 31)
		{
			QualityFactor q = new QualityFactor();
			q.readFrom(stream);
			value = q;
		}
		else if (firstByte >= 32 && firstByte <= 127)
		{
			OctetString t = new OctetString();
			t.readFrom(stream);
			value = t;
		}
		else if ((firstByte & 0x80) != 0)
		{
			ShortInteger t = new ShortInteger();
			stream.reset();
			t.readFrom(stream);
			value = t;
		}
		else
		{
			throw new IOException("value("+firstByte+") is not compact value");
		}
	}
	
	public void writeTo(OutputStream stream) throws IOException
	{
		// The checks run in this order, so a value matching more than one type takes the first
		// matching branch. For example, DateValue is also a LengthOctets and ContentTypeValue is
		// also an OctetString. A null value is refused with an IOException rather than writing
		// nothing.
		if (value == null)
		{
			throw new IOException("null compact vaule");
		}
		else if (value instanceof RelativeExpiry)
		{
			((RelativeExpiry)value).write(stream);
		}
		else if (value instanceof DateValue)
		{
			((DateValue)value).writeTo(stream);
		}
		else if (value instanceof WapVersion)
		{
			((WapVersion)value).writeVersion(stream);
		}
		else if (value instanceof ContentTypeValue)
		{
			((ContentTypeValue)value).writeTo(stream);
		}
		else if (value instanceof QualityFactor)
		{
			((QualityFactor)value).writeTo(stream);
		}
		else if (value instanceof IntegerValue)
		{
			((IntegerValue)value).write(stream);
		}
		else if (value instanceof ShortInteger)
		{
			((ShortInteger)value).writeTo(stream);
		}
		else if (value instanceof LengthOctets)
		{
			((LengthOctets)value).writeTo(stream);
		}
		else if (value instanceof OctetString)
		{
			((OctetString)value).writeTo(stream);
		}
		else
		{
			throw new IOException(value.getClass().getName()+" not supported");
		}
	}
}
