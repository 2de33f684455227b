/*
 * Turns an SMPP command_status into a short English text. Exact codes come from one switch, the
 * whole 0x400–0x4FF block shares one text, and any other value reads as "reserved". getDescription
 * forwards to describe, so both give the same string; SmppResponsePacket.dumpHeader prints it
 * beside the number.
 */
package com.zalrelia.packet.smpp;

/**
 * command_status values of SMPP 3.4.
 */
public class SmppErrorCodes {

	/**
	 * Each listed case returns at once. Codes missing from the list, such as 0x09, 0x10 or 0x12,
	 * fall through to the range test below instead of getting a text of their own.
	 */
	public static String describe(int status) {
		switch(status) {
			case 0x00000000: return "no error";
			case 0x00000001: return "message length is invalid";
			case 0x00000002: return "command length is invalid";
			case 0x00000003: return "invalid command id";
			case 0x00000004: return "incorrect bind status for given command";
			case 0x00000005: return "ESME already in bound state";
			case 0x00000006: return "invalid priority flag";
			case 0x00000007: return "invalid registered delivery flag";
			case 0x00000008: return "system error";
			case 0x0000000A: return "invalid source address";
			case 0x0000000B: return "invalid destination address";
			case 0x0000000C: return "message id is invalid";
			case 0x0000000D: return "bind failed";
			case 0x0000000E: return "invalid password";
			case 0x0000000F: return "invalid system id";
			case 0x00000011: return "cancel sm failed";
			case 0x00000013: return "replace sm failed";
			case 0x00000014: return "message queue full";
			case 0x00000015: return "invalid service type";
			case 0x00000033: return "invalid number of destinations";
			case 0x00000034: return "invalid distribution list name";
			case 0x00000040: return "destination flag is invalid";
			case 0x00000042: return "invalid submit with replace request";
			case 0x00000043: return "invalid esm_class field data";
			case 0x00000044: return "cannot submit to distribution list";
			case 0x00000045: return "submit_sm or submit_multi failed";
			case 0x00000048: return "invalid source address TON";
			case 0x00000049: return "invalid source address NPI";
			case 0x00000050: return "invalid destination address TON";
			case 0x00000051: return "invalid destination address NPI";
			case 0x00000053: return "invalid system_type field";
			case 0x00000054: return "invalid replace_if_present flag";
			case 0x00000055: return "invalid number of messages";
			case 0x00000058: return "throttling error";
			case 0x00000061: return "invalid scheduled delivery time";
			case 0x00000062: return "invalid message validity period";
			case 0x00000063: return "predefined message invalid or not found";
			case 0x00000064: return "ESME receiver temporary app error";
			case 0x00000065: return "ESME receiver permanent app error";
			case 0x00000066: return "ESME receiver reject message error";
			case 0x00000067: return "query_sm request failed";
			case 0x000000C0: return "error in the optional part of the PDU body";
			case 0x000000C1: return "optional parameter not allowed";
			case 0x000000C2: return "invalid parameter length";
			case 0x000000C3: return "expected optional parameter missing";
			case 0x000000C4: return "invalid optional parameter value";
			case 0x000000FE: return "delivery failure";
			case 0x000000FF: return "unknown error";
		}
		// Inclusive at both ends: 0x400 and 0x4FF give the vendor text, but 0x3FF and 0x500 do
		// not. Negative ints, such as a status with the top bit set, fail the lower bound.
		if (status >= 0x00000400 && status <= 0x000004FF) {
			return "SMSC vendor specific error";
		}
		// Every remaining value ends here, including the gaps between listed codes.
		return "reserved";
	}

	/**
	 * Returns exactly what describe returns for the same status.
	 */
	public static String getDescription(int status) {
		return describe(status);
	}
}
