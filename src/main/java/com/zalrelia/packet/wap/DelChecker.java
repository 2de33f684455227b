/*
 * Tests whether a byte equals 0x7f; any other value gives false.
 */
package com.zalrelia.packet.wap;

public class DelChecker
{
	public static boolean isDelete(int value)
	{
		if (value == 0x7f)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
}
