package com.zalrelia.collection;

/**
 * Entry of a cache: a key, its value, the time it was made and how long it lives.
 */
public class CacheEntry
{
	private Key key;
	private Object value;
	private long createdTime;
	private long timeout;

	public CacheEntry(Key key, Object value)
	{
		this.key = key;
		this.value = value;
		// The lifetime counts from construction; setValue and setTimeout do not restart it.
		createdTime = System.currentTimeMillis();
		timeout = 0L;
	}

	public Key getKey()
	{
		return key;
	}

	public Object getValue()
	{
		return value;
	}

	public void setValue(Object value)
	{
		this.value = value;
	}

	/**
	 * Returns the time the entry was made, in milliseconds.
	 */
	public long getCreatedTime()
	{
		return createdTime;
	}

	/**
	 * Returns how long the entry lives in milliseconds, 0 or negative is for ever.
	 */
	public long getTimeout()
	{
		return timeout;
	}

	public void setTimeout(long timeout)
	{
		this.timeout = timeout;
	}

	/**
	 * Tests if the timeout of the entry has passed.
	 */
	public boolean isExpired()
	{
		// Expired from exactly createdTime + timeout, e.g. made at 1000 with timeout 500 it is
		// expired from 1500.
		return (timeout > 0) && ((createdTime + timeout) <= System.currentTimeMillis());
	}

	/**
	 * Tests if the entry is older than a duration in milliseconds (none if not positive).
	 */
	public boolean isExpiredAfter(long duration)
	{
		// Ignores the entry's own timeout and uses only the given duration.
		return (duration > 0) && ((createdTime + duration) <= System.currentTimeMillis());
	}
}
