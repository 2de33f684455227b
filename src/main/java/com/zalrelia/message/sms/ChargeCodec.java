/*
 * Converts between charge codes and charge-type names in both directions. Anything not recognised
 * falls back to the free-of-charge pair ("01" / "free-of-charge"), so neither method returns null.
 */
package com.zalrelia.message.sms;

public class ChargeCodec
{
	public static String toChargeName(String chargeCode)
	{
		if(chargeCode != null && chargeCode.length() > 0)
		{
			// Codes are matched as exact, case-sensitive text, and both one- and two-digit forms
			// are accepted; for example, "3" and "03" both give "monthly-payment".
			if(chargeCode.equals("00") || chargeCode.equals("0")) return "billing";
			if(chargeCode.equals("01") || chargeCode.equals("1")) return "free-of-charge";
			if(chargeCode.equals("02") || chargeCode.equals("2")) return "every-piece";
			if(chargeCode.equals("03") || chargeCode.equals("3")) return "monthly-payment";
			if(chargeCode.equals("04") || chargeCode.equals("4")) return "upper-limited";
			if(chargeCode.equals("05") || chargeCode.equals("5")) return "charge-by-itself";
		}
		return "free-of-charge";
	}
	
	public static String toChargeCode(String chargeName)
	{
		if(chargeName != null && chargeName.length() > 0)
		{
			// Names match case-insensitively, and the result is always the two-digit form; for
			// example, "Billing" gives "00".
			if(chargeName.equalsIgnoreCase("billing")) return "00";
			if(chargeName.equalsIgnoreCase("free-of-charge")) return "01";
			if(chargeName.equalsIgnoreCase("every-piece")) return "02";
			if(chargeName.equalsIgnoreCase("monthly-payment")) return "03";
			if(chargeName.equalsIgnoreCase("upper-limited")) return "04";
			if(chargeName.equalsIgnoreCase("charge-by-itself")) return "05";
		}
		return "01";
	}
}
