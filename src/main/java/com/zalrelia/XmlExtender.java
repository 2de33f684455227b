package com.zalrelia;

public class XmlExtender
{
	/**
	 * Ranges of the Extender class of XML 1.0 (appendix B), pairs of first and last character.
	 */
	private static final int[] RANGES = {
		0x00B7, 0x00B7, 0x02D0, 0x02D1, 0x0387, 0x0387, 0x0640, 0x0640,
		0x0E46, 0x0E46, 0x0EC6, 0x0EC6, 0x3005, 0x3005, 0x3031, 0x3035,
		0x309D, 0x309E, 0x30FC, 0x30FE
	};

	/**
	 * Check XML extender.
	 *
	 * @param c  the character.
	 * @return true if c is an Extender of XML 1.0.
	 */
	public static boolean isExtender(int c)
	{
		// Every pair is tested and none ends the scan early, so the order of the pairs does not
		// matter.
		for (int i = 0; i < RANGES.length; i += 2)
		{
			if (c >= RANGES[i] && c <= RANGES[i + 1])
				return true;
		}
		return false;
	}

}
