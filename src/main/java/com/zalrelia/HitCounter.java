package com.zalrelia;

/**
 * Hits and misses counter.
 */
public class HitCounter extends Timeout
{
	/**
	 * Hits.
	 */
	private int hits = 0;
	/**
	 * Misses.
	 */
	private int misses = 0;

	/**
	 * Default constructor.
	 */
	public HitCounter()
	{
	}

	/**
	 * Constructs for a period duration.
	 */
	public HitCounter(long periodDuration)
	{
		super(periodDuration);
	}

	/**
	 * Hit count adds 1.
	 */
	public void hit()
	{
		hits++;
	}

	/**
	 * Miss count adds 1.
	 */
	public void miss()
	{
		misses++;
	}

	/**
	 * Check difference of hits and misses.
	 *
	 * @return difference of hits and misses.
	 */
	public int difference()
	{
		// Prints both counts to standard output when they differ by more than 3. The counts are
		// never reset here.
		if (Math.abs(hits - misses) > 3)
			System.out.println(hits + "," + misses);

		return Math.abs(hits - misses);
	}
}
