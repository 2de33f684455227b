package com.zalrelia.collection;

/**
 * Key of a string value, written as "string:value".
 */
public class StringKey extends Key
{
	private String value;

	public StringKey(String value)
	{
		this.value = value;
	}

	public Object getValue()
	{
		// Compared by String.compareTo: case-sensitive, by UTF-16 code units.
		return value;
	}

	public String toString()
	{
		return "string:" + value;
	}
}
