/*
 * True only for 31, which ValueLength uses to introduce a uintvar length.
 */
package com.zalrelia.packet.wap;

public class LengthEscapeChecker
{
	public static boolean isLengthEscape(int value)
	{
		if (value == 31)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
}
