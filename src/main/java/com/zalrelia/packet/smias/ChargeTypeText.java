/*
 * Names charge-type bytes 0 through 5; any other value, including negatives from a signed byte,
 * falls to "reserved".
 */
package com.zalrelia.packet.smias;

public class ChargeTypeText
{
	public static String describe(byte type)
	{
		switch (type)
		{
		case 0:
			return "billing";
		case 1:
			return "free";
		case 2:
			return "every piece";
		case 3:
			return "monthly payment";
		case 4:
			return "upper limited";
		case 5:
			return "self charge";
		default:
			return "reserved";
		}
	}
}
