package com.zalrelia.collection;

/**
 * Key of a long value, written as "long:value".
 */
public class LongKey extends Key
{
	private long value;

	public LongKey(long value)
	{
		this.value = value;
	}

	public Object getValue()
	{
		// Boxed as Long so it compares numerically with other LongKeys.
		return Long.valueOf(value);
	}

	public String toString()
	{
		return "long:" + value;
	}
}
