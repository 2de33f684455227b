package com.zalrelia;

public class FlagSet
{
	private long flags = 0L;

	/**
	 * Set flag bits.
	 *
	 * @param flags  flags.
	 */
	void setFlags(long flags)
	{
		// Replaces every bit at once and is visible only inside the package.
		this.flags = flags;
	}

	/**
	 * Check flag bits.
	 *
	 * @param flag  flag checked.
	 *
	 * @return true if flag got.
	 */
	public boolean hasFlag(long flag)
	{
		// True when any bit matches, not all: flags 0b0101 with flag 0b0110 is true. A flag of 0
		// is always false.
		if ((flags & flag) != 0)
			return true;
		else
			return false;
	}

	/**
	 * Add a flag.
	 *
	 * @param flag  flag set.
	 */
	public void addFlag(long flag)
	{
		flags |= flag;
	}

	/**
	 * Remove a flag.
	 *
	 * @param flag  flag set.
	 */
	public void removeFlag(long flag)
	{
		flags &= ~flag;
	}

}
