/*
 * Maps a dest_flag value to its label; any value other than 1 or 2 reads as reserved.
 */
package com.zalrelia.packet.smpp;

public class DestinationFlag {

	public static String describe(int destFlag) {
		switch(destFlag) {
			case 0x1: return "sme address";
			case 0x2: return "distribution list name";
		}
		return "reserved";
	}
}
