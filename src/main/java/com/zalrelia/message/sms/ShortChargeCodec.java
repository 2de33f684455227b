/*
 * Maps charge codes to names and back using a shorter table that starts with free-of-charge at
 * "00". Unknown, null or empty input gives "free-of-charge" or "00".
 */
package com.zalrelia.message.sms;

public class ShortChargeCodec
{
	public static String toChargeName(String chargeCode)
	{
		if(chargeCode != null && chargeCode.length() > 0)
		{
			if(chargeCode.equals("00") || chargeCode.equals("0")) return "free-of-charge";
			if(chargeCode.equals("01") || chargeCode.equals("1")) return "every-piece";
			if(chargeCode.equals("02") || chargeCode.equals("2")) return "monthly-payment";
			if(chargeCode.equals("03") || chargeCode.equals("3")) return "upper-limited";
			// Both "2"/"02" and "4"/"04" give "monthly-payment", and toChargeCode maps that name
			// to "02". As a result, converting "04" to a name and back yields "02".
			if(chargeCode.equals("04") || chargeCode.equals("4")) return "monthly-payment";
		}
		return "free-of-charge";
	}
	
	public static String toChargeCode(String chargeName)
	{
		if(chargeName != null && chargeName.length() > 0)
		{
			if(chargeName.equalsIgnoreCase("free-of-charge")) return "00";
			if(chargeName.equalsIgnoreCase("every-piece")) return "01";
			if(chargeName.equalsIgnoreCase("monthly-payment")) return "02";
			if(chargeName.equalsIgnoreCase("upper-limited")) return "03";
		}
		return "00";
	}
}
