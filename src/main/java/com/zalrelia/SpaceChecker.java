package com.zalrelia;

public class SpaceChecker
{
	/**
	 * Check SPACE.
	 *
	 * @param c  the character.
	 * @return true if c is SPACE, i.e. #x20 of ISO/IEC 10646.
	 */
	public static boolean isSpace(int c)
	{
		// Only SPACE; tab, newline and no-break space return false.
		if (c == 0x20)
			return true;
		else
			return false;
	}

}
