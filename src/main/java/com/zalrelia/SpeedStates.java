package com.zalrelia;

public class SpeedStates
{
	public SpeedStates()
	{
	}

	/**
	 * Describe motion state as a string.
	 *
	 * @param state motion state: 0 accelerated, 1 running, 2 decelerated, 3 stopped.
	 *
	 * @return name of the state, "reserve" for any other value.
	 */
	public static String describeState(int state)
	{
		// Case order is irrelevant. Any other value, negative included, gives "reserve".
		switch (state)
		{
		case 0:
			return "accelerated";
		case 2:
			return "decelerated";
		case 1:
			return "running";
		case 3:
			return "stopped";
		default:
			return "reserve";
		}
	}
}
