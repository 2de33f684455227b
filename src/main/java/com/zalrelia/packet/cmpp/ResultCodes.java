/*
 * Turns a result code into display text; any code other than 0, 1 or 2 gives "reserved".
 */
package com.zalrelia.packet.cmpp;

/**
 * CMPP协议中的结果代码.
 */

public class ResultCodes {

	public static String getResultText(int code) {
		switch (code) {
		case 0:
			return "success";
		case 1:
			return "failure";
		case 2:
			return "absent!";
		default:
			return "reserved";
		}
	}
	
}
