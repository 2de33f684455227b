package com.zalrelia;

public class XmlDigit
{
	/**
	 * Ranges of the Digit class of XML 1.0 (appendix B), pairs of first and last character.
	 */
	private static final int[] RANGES = {
		0x0030, 0x0039, 0x0660, 0x0669, 0x06F0, 0x06F9, 0x0966, 0x096F,
		0x09E6, 0x09EF, 0x0A66, 0x0A6F, 0x0AE6, 0x0AEF, 0x0B66, 0x0B6F,
		0x0BE7, 0x0BEF, 0x0C66, 0x0C6F, 0x0CE6, 0x0CEF, 0x0D66, 0x0D6F,
		0x0E50, 0x0E59, 0x0ED0, 0x0ED9, 0x0F20, 0x0F29
	};

	/**
	 * Check XML digit.
	 *
	 * @param c  the character.
	 * @return true if c is a Digit of XML 1.0.
	 */
	public static boolean isXmlDigit(int c)
	{
		// RANGES must have even length, with each first <= last.
		for (int i = 0; i < RANGES.length; i += 2)
		{
			if (c >= RANGES[i] && c <= RANGES[i + 1])
				return true;
		}
		return false;
	}

}
