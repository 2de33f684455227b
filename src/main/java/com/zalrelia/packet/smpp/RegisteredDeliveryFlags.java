/*
 * Names each part of a registered_delivery byte for dumps. Each method masks its bits without
 * shifting, and the cases match the masked values. For example, 0x11 gives a receipt on success or
 * failure, no SME acknowledgement, and an intermediate notification.
 */
package com.zalrelia.packet.smpp;

/**
 * the three parts of registered_delivery: SMSC delivery receipt (bits 1-0),
 * SME originated acknowledgement (bits 3-2) and intermediate notification (bit 4).
 */
public class RegisteredDeliveryFlags {

	public static String getDeliveryReceipt(int registeredDelivery) {
		// The two-bit value 0x03 has no case, so it gives "reserved".
		switch(registeredDelivery & 0x03) {
			case 0x00: return "no SMSC delivery receipt requested";
			case 0x01: return "SMSC delivery receipt requested on success or failure";
			case 0x02: return "SMSC delivery receipt requested on failure";
		}
		return "reserved";
	}

	public static String getOriginatedAcknowledgement(int registeredDelivery) {
		switch(registeredDelivery & 0x0C) {
			case 0x00: return "no recipient SME acknowledgement requested";
			case 0x04: return "SME delivery acknowledgement requested";
			case 0x08: return "SME manual/user acknowledgement requested";
			case 0x0C: return "both delivery and manual/user acknowledgement requested";
		}
		return "reserved";
	}

	public static String getIntermediateNotification(int registeredDelivery) {
		// A single-bit mask can only give 0x00 or 0x10, so "reserved" is never returned here.
		switch(registeredDelivery & 0x10) {
			case 0x00: return "no intermediate notification requested";
			case 0x10: return "intermediate notification requested";
		}
		return "reserved";
	}
}
