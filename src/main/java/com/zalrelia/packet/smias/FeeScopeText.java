/*
 * Labels fee-scope 0 and 1; all other bytes give "reserved".
 */
package com.zalrelia.packet.smias;

public class FeeScopeText
{
	public static String describe(byte type)
	{
		switch (type)
		{
		case 0:	
			return "total";
		case 1:
			return "service";
		default:
			return "reserved";
		}
	}
}
