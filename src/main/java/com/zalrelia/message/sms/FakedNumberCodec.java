package com.zalrelia.message.sms;

/**
 * Maps the faked-number byte flag to and from its label.
 */
public class FakedNumberCodec {

	/**
	 * Every value other than 1, including negative bytes, reads as "real-number".
	 */
	public static String toFakedNumberLabel(byte flag) {
		switch (flag) {
			case 1:		return "faked-number";
			case 0:
			default:	return "real-number";
		}
	}

// end of method toFakedNumberLabel()

	public static byte toFakedNumberFlag(String label) {
		if ((label==null)||(label.length()<=0))
			return (byte)0;	// 0 means real-number
		if (label.equalsIgnoreCase("real-number")) return (byte)0;
		else if (label.equalsIgnoreCase("faked-number")) return (byte)1;
		else return (byte)0;	// 0 means real-number
	}

// end of method toFakedNumberFlag()

} // end of class FakedNumberCodec
