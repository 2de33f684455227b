/*
 * Translates between two-digit charge codes and charge-type names in both directions. The
 * one-digit forms such as 1 are accepted too. Empty or unknown input falls back to free-of-charge
 * or 00.
 */
package com.zalrelia.message.sms;

public class ChargeCodeConverter {

	public static String toChargeTypeName(String chargeCode) {
		// Null and empty input count as free of charge rather than being rejected.
		if ((chargeCode==null)||(chargeCode.length()<=0))
			return "free-of-charge";
		if ((chargeCode.equals("00"))||(chargeCode.equals("0")))
			return "free-of-charge";
		if ((chargeCode.equals("01"))||(chargeCode.equals("1")))
			return "every-piece";
		if ((chargeCode.equals("02"))||(chargeCode.equals("2")))
			return "monthly-payment";
		if ((chargeCode.equals("03"))||(chargeCode.equals("3")))
			return "upper-limited";
		// 04 yields the same name as 02, so passing the result back to toChargeCode gives 02, not
		// 04.
		if ((chargeCode.equals("04"))||(chargeCode.equals("4")))
			return "monthly-payment";
		if ((chargeCode.equals("05"))||(chargeCode.equals("5")))
			return "billing";
		return "free-of-charge";
	}

// end of method toChargeTypeName()

	public static String toChargeCode(String chargeType) {
		if ((chargeType==null)||(chargeType.length()<=0))
			return "00";
		// Names match case-insensitively, so BILLING gives 05, and any unrecognised name gives 00.
		if (chargeType.equalsIgnoreCase("billing"))
			return "05";
		else if (chargeType.equalsIgnoreCase("free-of-charge"))
			return "00";
		else if (chargeType.equalsIgnoreCase("every-piece"))
			return "01";
		else if (chargeType.equalsIgnoreCase("monthly-payment"))
			return "02";
		else if (chargeType.equalsIgnoreCase("upper-limited"))
			return "03";
		else if (chargeType.equalsIgnoreCase("charge-by-itself"))
			return "00";
		else
			return "00";
	}

// end of method toChargeCode()

} // end of class ChargeCodeConverter
