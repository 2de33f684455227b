/*
 * Maps destination-type bytes 0 to 3 to names and back. Unknown bytes give "destination-peers",
 * and unknown, null or empty names give 0.
 */
package com.zalrelia.message.sms;

public class DestTypeCodec
{
	public static String destTypeName(byte b)
	{
		switch(b)
		{
			case 1 :
				return "source-peer";
			case 2 :
				return "service-provider";
			case 3 :
				return "others";
			default :
				return "destination-peers";
		}
	}
	
	public static byte destTypeCode(String s)
	{
		if(s != null && s.length() > 0)
		{
			if(s.equalsIgnoreCase("destination-peers")) return 0;
			if(s.equalsIgnoreCase("source-peer")) return 1;
			if(s.equalsIgnoreCase("service-provider")) return 2;
			if(s.equalsIgnoreCase("others")) return 3;
		}
		return 0;
	}
}
