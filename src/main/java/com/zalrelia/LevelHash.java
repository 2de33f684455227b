package com.zalrelia;

/**
 * Level hashing of the 32-way hash trees (collection.hash, collection.storage):
 * each level of a tree takes the next 5 bits of a key's hash to choose one of its 32 buckets.
 */
public class LevelHash
{
	/**
	 * Bits of the hash used by one level.
	 */
	public static final int LEVEL_BITS = 5;

	/**
	 * Returns the shift of the hash bits for a level, as Key.bucketIndex takes it.
	 */
	public static int levelShift(int level)
	{
		// Level 6 gives 30; from level 7 the shift wraps, e.g. 35 % 32 = 3, so deeper levels reuse
		// bits.
		return (level * LEVEL_BITS) % 32;
	}

	/**
	 * Same as levelShift(level).
	 */
	public static int forLevel(int level)
	{
		return levelShift(level);
	}
}
