/*
 * Maps an SMPP numbering plan indicator to a readable name for dumps. describe is a plain alias of
 * getName.
 */
package com.zalrelia.packet.smpp;

public class NumberingPlanNames {

	public static String getName(int npi) {
		// The low-byte mask undoes sign extension. For example, 0x12 gives "WAP client id" and
		// 0x02 gives "reserved".
		switch(npi & 0xFF) {
			case 0x00: return "unknown";
			case 0x01: return "ISDN (E163/E164)";
			case 0x03: return "data (X.121)";
			case 0x04: return "telex (F.69)";
			case 0x06: return "land mobile (E.212)";
			case 0x08: return "national";
			case 0x09: return "private";
			case 0x0A: return "ERMES";
			case 0x0E: return "internet (IP)";
			case 0x12: return "WAP client id";
		}
		return "reserved";
	}

	public static String describe(int npi) {
		return getName(npi);
	}
}
