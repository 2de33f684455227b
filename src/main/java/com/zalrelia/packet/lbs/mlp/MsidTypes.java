/*
 * Converts between integer MSID type codes 0 to 10 and their display names in both directions.
 */
package com.zalrelia.packet.lbs.mlp;

public class MsidTypes
{

	public MsidTypes()
	{
	}

	public static String msidTypeName(int i)
	{
		switch (i)
		{
		case 0:
			return "MDN";

		case 1:
			return "MSISDN";

		case 2:
			return "IMSI";

		case 3:
			return "IMEI";

		case 4:
			return "MIN";

		case 5:
			return "EME_MSID";

		case 6:
			return "IPV4";

		case 7:
			return "IPV6";

		case 8:
			return "Nickname";

		case 9:
			return "Enterprise ID";

		case 10:
			return "Cooperation ID";
		}
		// Negative codes and codes above 10 fall through to "reserve".
		return "reserve";
	}

	/**
	 * For codes 0 to 10 this reverses msidTypeName, for example msidTypeCode(msidTypeName(9))
	 * gives 9. "reserve", unknown names, null and an empty string all give 0.
	 */
	public static int msidTypeCode(String s)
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
			if (s.equals("Nickname"))
			{
				return 8;
			}
			if (s.equals("Enterprise ID"))
			{
				return 9;
			}
			if (s.equals("Cooperation ID"))
			{
				return 10;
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
