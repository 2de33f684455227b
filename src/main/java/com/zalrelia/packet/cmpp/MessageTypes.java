/*
 * Maps a message type byte to display text; only 0, 1 and 2 are named, and anything else gives
 * "reserved".
 */
package com.zalrelia.packet.cmpp;

/**
 * CMPP协议中使用的Msg type.
 */

public class MessageTypes {

	public static String getMessageTypeText(byte type) {
		switch (type) {
		case 0:
			return "normal";
		case 1:
			return "receipt";
		case 2:
			return "bill";
		default:
			return "reserved";
		}
	}

}
