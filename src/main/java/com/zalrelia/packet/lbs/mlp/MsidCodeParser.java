/*
 * Maps an MSID type name to an integer code by exact, case-sensitive string comparison.
 */
package com.zalrelia.packet.lbs.mlp;

public class MsidCodeParser
{

	public MsidCodeParser()
	{
	}

	public static int parseMsidType(String s)
	{
		if (s != null && s.length() > 0)
		{
			if (s.equals("MDN"))
			{
				return 0;
			}
			if (s.equals("MSISDN"))
			{
				return 1;
			}
			if (s.equals("IMSI"))
			{
				return 2;
			}
			if (s.equals("IMEI"))
			{
				return 3;
			}
			if (s.equals("MIN"))
			{
				return 4;
			}
			if (s.equals("EME_MSID"))
			{
				return 5;
			}
			if (s.equals("IPV4"))
			{
				return 6;
			}
			if (s.equals("IPV6"))
			{
				return 7;
			}
			// "Mute Terminal" gives 8. Any other name, null or an empty string gives 0, the same
			// code as "MDN", so unknown input cannot be told apart from MDN.
			if (s.equals("Mute Terminal"))
			{
				return 8;
			} else
			{
				return 0;
			}
		} else
		{
			return 0;
		}
	}
}
