/*
 * Maps a fake flag to display text; any value other than 0 or 1 gives "reserve".
 */
package com.zalrelia.packet.cmpp;

/**
 * CMPP协议中fake flag的含义.
 */

public class FakeFlags {

	public static String getFakeFlagText(int flag) {
		switch (flag) {
		case 0:
			return "real";
		case 1:
			return "faked";
		default:
			return "reserve";
		}
	}

}
