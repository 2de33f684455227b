/*
 * Turns a delivery type byte into display text; every value other than 0 and 2 gives "reserve".
 */
package com.zalrelia.packet.cmpp;

/**
 * CMPP协议中使用的delivery type
 */

public class DeliveryTypes {
	
	public static String getDeliveryTypeText(byte type) {
		switch (type) {
		case 0:
			return "MT forward";
		case 2:
			return "status report";
		default:
			return "reserve";
		}
	}

}
