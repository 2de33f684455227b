/*
 * True only for 0, the terminator that QuotedString reads up to.
 */
package com.zalrelia.packet.wap;

public class ZeroChecker
{
	public static boolean isZero(int value)
	{
		if (value == 0)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
}
