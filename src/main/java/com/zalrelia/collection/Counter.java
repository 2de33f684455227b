package com.zalrelia.collection;

/**
 * A container that counts its items against a maximum (negative is no limit).
 * As its implementers and callers have it, isFull() tells that no item is held
 * and isEmpty() that the maximum is reached.
 */
public interface Counter
{
	public int getCount();

	public int getMaximum();

	/**
	 * A negative maximum is no limit, so isEmpty() never becomes true.
	 */
	public void setMaximum(int maximum);

	/**
	 * true if no item is held
	 */
	public boolean isFull();

	/**
	 * true if the count has reached a maximum that is not negative
	 */
	public boolean isEmpty();
}
