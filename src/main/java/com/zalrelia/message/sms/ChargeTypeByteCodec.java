/*
 * Maps charge-type names to single byte values and back. The numbering differs from
 * ChargeCodeConverter's two-digit strings: billing is 0 here but 05 there, and free-of-charge is 1
 * here but 00 there.
 */
package com.zalrelia.message.sms;

public class ChargeTypeByteCodec {

	public static String toChargeTypeName(byte chargeType) {
		// Values outside 0 to 5, including negatives, fall back to free-of-charge.
		switch (chargeType) {
			case 0:		return "billing";
			case 1:		return "free-of-charge";
			case 2:		return "every-piece";
			case 3:		return "monthly-payment";
			case 4:		return "upper-limited";
			case 5:		return "charge-by-itself";
			default:	return "free-of-charge";
		}
	}

// end of method toChargeTypeName()

	public static byte toChargeTypeByte(String chargeType) {
		// An unrecognised name also yields 1, so both directions default to free-of-charge.
		if ((chargeType==null)||(chargeType.length()<=0))
			return (byte)1;	// 1 means free-of-charge
		if (chargeType.equalsIgnoreCase("billing")) return (byte)0;
		else if (chargeType.equalsIgnoreCase("free-of-charge")) return (byte)1;
		else if (chargeType.equalsIgnoreCase("every-piece")) return (byte)2;
		else if (chargeType.equalsIgnoreCase("monthly-payment")) return (byte)3;
		else if (chargeType.equalsIgnoreCase("upper-limited")) return (byte)4;
		else if (chargeType.equalsIgnoreCase("charge-by-itself")) return (byte)5;
		else return (byte)1;	// 1 means free-of-charge
	}

// end of method toChargeTypeByte()

} // end of class ChargeTypeByteCodec
