/*
 * Turns a charge-target byte into a label; values 0 to 3 have one, and every other value,
 * negatives included, yields "reserved".
 */
package com.zalrelia.packet.smias;

public class ChargeTargetText
{
	public static String describe(byte target)
	{
		switch (target)
		{
		case 0:
			return "charge destination";
		case 1:
			return "charge source";
		case 2:
			return "charge SP";
		case 3:
			return "charge others";
		default:
			return "reserved";
		}
	}
}
