package com.zalrelia.collection;

/**
 * Key of the trees, hash trees and caches: it orders, compares, equals and hashes by its value.
 */
public abstract class Key implements Comparable<Key>
{
	/**
	 * Returns the value of the key (Integer, Long or String).
	 */
	public abstract Object getValue();

	/**
	 * Compares with another key: keys of one kind by value, keys of different kinds by kind.
	 *
	 * @return		negative, zero or positive as this key is less than, equal to or greater than key
	 */
	public int compareKey(Key key)
	{
		// Different kinds order by class name, so an IntKey and a LongKey of equal value are never
		// equal.
		if (getClass() != key.getClass())
			return getClass().getName().compareTo(key.getClass().getName());
		// Same class implies the same value type, so the cast and compareTo hold.
		return ((Comparable)getValue()).compareTo(key.getValue());
	}

	/**
	 * Tests if another key is of the same kind and value.
	 */
	public boolean equalsKey(Key key)
	{
		return (key != null) && (compareKey(key) == 0);
	}

	/**
	 * Returns the bucket (0..31) of the key at a level of a hash tree.
	 *
	 * @param shift		shift of the hash bits for the level (see LevelHash)
	 */
	public int bucketIndex(int shift)
	{
		// A rotation keeps every bit usable at every shift, e.g. shift 30 takes bits 30, 31, 0, 1
		// and 2.
		return Integer.rotateRight(hashCode(), shift) & 0x1f;
	}

	public int compareTo(Key key)
	{
		return compareKey(key);
	}

	public boolean equals(Object object)
	{
		return (object instanceof Key) && equalsKey((Key)object);
	}

	public int hashCode()
	{
		// Equal values give equal hashes, so equal keys land in the same bucket; a null value
		// throws.
		return getValue().hashCode();
	}
}
