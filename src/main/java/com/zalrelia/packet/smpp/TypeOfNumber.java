/*
 * Names a type-of-number value from its low 8 bits, so a signed byte of -1 reads as 255 and gives
 * "reserved". describe is an alias.
 */
package com.zalrelia.packet.smpp;

public class TypeOfNumber {

	public static String getName(int ton) {
		switch(ton & 0xFF) {
			case 0x0: return "unknown";
			case 0x1: return "international";
			case 0x2: return "national";
			case 0x3: return "network specific";
			case 0x4: return "subscriber number";
			case 0x5: return "alphanumeric";
			case 0x6: return "abbreviated";
		}
		return "reserved";
	}

	public static String describe(int ton) {
		return getName(ton);
	}
}
