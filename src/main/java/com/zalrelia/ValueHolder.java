package com.zalrelia;

public class ValueHolder
{
	// name of value
	private String name;

	// value content
	private String value;

	/**
	 * Leaves value null, so getValue returns null.
	 */
	public ValueHolder()
	{
		;
	}

	/**
	 * Constructor.
	 *
	 * @param value  value for hold.
	 */
	public ValueHolder(String value)
	{
		this.value = value;
	}

	/**
	 * Free all referenced objects before destroy.
	 */
	public void finalize()
	{
		this.name = null;
		this.value = null;
	}

	/**
	 * Get value content.
	 *
	 * @return value content.
	 */
	public String getValue()
	{
		return this.value;
	}

}
