package com.zalrelia;

public class TabCheck
{
	/**
	 * Check HTAB.
	 *
	 * @param c  the character.
	 * @return true if c is HTAB, i.e. #x9 of ISO/IEC 10646.
	 */
	public static boolean isTab(int c)
	{
		// Only U+0009. Other whitespace is checked by the checkers used in XmlWhitespace.
		if (c == 0x9)
			return true;
		else
			return false;
	}

}
