package com.zalrelia.collection;

/**
 * Key of an int value, written as "integer:value".
 */
public class IntKey extends Key
{
	private int value;

	public IntKey(int value)
	{
		this.value = value;
	}

	public Object getValue()
	{
		// Boxed as Integer so compareKey compares numerically with other IntKeys.
		return Integer.valueOf(value);
	}

	public String toString()
	{
		return "integer:" + value;
	}
}
