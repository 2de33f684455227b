/*
 * Returns true exactly when bit 0x80 of the value is set.
 */
package com.zalrelia.packet.wap;

public class FieldNameCheck
{
	public static boolean isShortFieldName(int value)
	{
		if ((value & 0x80) != 0)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
}
