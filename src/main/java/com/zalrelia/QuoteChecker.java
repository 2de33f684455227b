package com.zalrelia;

public class QuoteChecker
{
	/**
	 * Check quotation mark.
	 *
	 * @param c  the character.
	 * @return true if c is the quotation mark, i.e. #x22 of ISO/IEC 10646.
	 */
	public static boolean isQuote(int c)
	{
		// Only the double quote; the apostrophe (0x27) returns false.
		if (c == 0x22)
			return true;
		else
			return false;
	}

}
