/*
 * Turns a fee type byte into display text; every value other than 0 and 1 gives "reserved".
 */
package com.zalrelia.packet.cmpp;

/**
 * CMPP协议中与billing相关的字段fee_type的含义.
 * 
 */

public class FeeTypes {

	public static String getFeeTypeText(byte type) {
		switch (type) {
		case 0:
			return "total";
		case 1:
			return "service";
		default:
			return "reserved";
		}
	}

}
