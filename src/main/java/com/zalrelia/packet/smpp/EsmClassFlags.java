/*
 * Names each bit group of an esm_class byte for dumps. Each method masks its group in place
 * without shifting, so the case labels are the masked values. For example, 0x44 gives default SMSC
 * mode, SMSC delivery receipt and UDHI indicator.
 */
package com.zalrelia.packet.smpp;

/**
 * the three parts of esm_class: messaging mode (bits 1-0), message type
 * (bits 5-2) and GSM network specific features (bits 7-6).
 */
public class EsmClassFlags {

	public static String getMessageMode(int esmClass) {
		// All four two-bit values have cases, so "reserved" is not reached here.
		switch(esmClass & 0x03) {
			case 0x00: return "default SMSC mode";
			case 0x01: return "datagram mode";
			case 0x02: return "forward (transaction) mode";
			case 0x03: return "store and forward mode";
		}
		return "reserved";
	}

	public static String getMessageType(int esmClass) {
		// Only six of the sixteen type patterns have names. For example, 0x0C or 0x14 after
		// masking gives "reserved".
		switch(esmClass & 0x3C) {
			case 0x00: return "default message type";
			case 0x04: return "SMSC delivery receipt";
			case 0x08: return "ESME delivery acknowledgement";
			case 0x10: return "ESME manual/user acknowledgement";
			case 0x18: return "conversation abort";
			case 0x20: return "intermediate delivery notification";
		}
		return "reserved";
	}

	public static String getNetworkSpecificFeature(int esmClass) {
		// The mask lies in the low byte, so a negative byte such as -64 still masks to 0xC0.
		switch(esmClass & 0xC0) {
			case 0x00: return "no specific features";
			case 0x40: return "UDHI indicator";
			case 0x80: return "reply path";
			case 0xC0: return "UDHI indicator and reply path";
		}
		return "reserved";
	}
}
