/*
 * Maps SMPP 3.4 command ids to names and classifies them. It tells requests from responses by bit
 * 31, marks the commands that carry or query messages, and says which ids each side of a
 * transmitter, receiver or transceiver bind may send or receive. The per-role sets add the shared
 * session commands from a private helper. The transceiver sets are built from the transmitter and
 * receiver sets, with the other binds' own ids excluded.
 */
package com.zalrelia.packet.smpp;

/**
 * command_id values of SMPP 3.4, and which side of which bind sends them.
 */
public class SmppCommandIds {

	public static String getCommandName(int commandId) {
		switch(commandId) {
			case 0x80000000: return "generic_nack";
			case 0x00000001: return "bind_receiver";
			case 0x80000001: return "bind_receiver_resp";
			case 0x00000002: return "bind_transmitter";
			case 0x80000002: return "bind_transmitter_resp";
			case 0x00000003: return "query_sm";
			case 0x80000003: return "query_sm_resp";
			case 0x00000004: return "submit_sm";
			case 0x80000004: return "submit_sm_resp";
			case 0x00000005: return "deliver_sm";
			case 0x80000005: return "deliver_sm_resp";
			case 0x00000006: return "unbind";
			case 0x80000006: return "unbind_resp";
			case 0x00000007: return "replace_sm";
			case 0x80000007: return "replace_sm_resp";
			case 0x00000008: return "cancel_sm";
			case 0x80000008: return "cancel_sm_resp";
			case 0x00000009: return "bind_transceiver";
			case 0x80000009: return "bind_transceiver_resp";
			case 0x0000000B: return "outbind";
			case 0x00000015: return "enquire_link";
			case 0x80000015: return "enquire_link_resp";
			case 0x00000021: return "submit_multi";
			case 0x80000021: return "submit_multi_resp";
			case 0x00000102: return "alert_notification";
			case 0x00000103: return "data_sm";
			case 0x80000103: return "data_sm_resp";
		}
		return "reserved";
	}

	public static boolean isRequest(int commandId) {
		// Tests bit 31 only, so unknown ids are classified too. For example, 0x0000000B counts as
		// a request and 0x80000004 as a response.
		return (commandId & 0x80000000) == 0;
	}

	public static boolean isResponse(int commandId) {
		return (commandId & 0x80000000) != 0;
	}

	/** the commands that carry or ask about short messages */
	public static boolean isDataCommand(int commandId) {
		// Clearing bit 31 first lets a request and its response match the same case. For example,
		// 0x80000003 masks to 3 and gives true.
		switch(commandId & 0x7FFFFFFF) {
			case 0x00000003:
			case 0x00000004:
			case 0x00000005:
			case 0x00000007:
			case 0x00000008:
			case 0x00000021:
			case 0x00000103:
				return true;
		}
		return false;
	}

	/* the commands either side of any bind may send */
	private static boolean isSessionCommand(int commandId) {
		// Covers generic_nack, unbind, unbind_resp, enquire_link and enquire_link_resp. Each role
		// check falls back on this set.
		switch(commandId) {
			case 0x80000000:
			case 0x00000006:
			case 0x80000006:
			case 0x00000015:
			case 0x80000015:
				return true;
		}
		return false;
	}

	public static boolean isSentByTransmitter(int commandId) {
		switch(commandId) {
			case 0x00000002:
			case 0x00000003:
			case 0x00000004:
			case 0x00000007:
			case 0x00000008:
			case 0x00000021:
			// data_sm is in this set and also in isSentToReceiver, so it counts for both roles.
			case 0x00000103:
				return true;
		}
		return isSessionCommand(commandId);
	}

	public static boolean isSentToTransmitter(int commandId) {
		switch(commandId) {
			case 0x80000002:
			case 0x80000003:
			case 0x80000004:
			case 0x80000007:
			case 0x80000008:
			case 0x80000021:
			case 0x80000103:
				return true;
		}
		return isSessionCommand(commandId);
	}

	public static boolean isSentByReceiver(int commandId) {
		switch(commandId) {
			case 0x00000001:
			// Besides bind_receiver, a receiver only sends the responses to deliver_sm and
			// data_sm.
			case 0x80000005:
			case 0x80000103:
				return true;
		}
		return isSessionCommand(commandId);
	}

	public static boolean isSentToReceiver(int commandId) {
		switch(commandId) {
			case 0x80000001:
			case 0x00000005:
			// alert_notification appears only in this set among the role checks.
			case 0x00000102:
			case 0x00000103:
				return true;
		}
		return isSessionCommand(commandId);
	}

	public static boolean isSentByTransceiver(int commandId) {
		switch(commandId) {
			// These two ids would otherwise pass through the transmitter or receiver sets, so they
			// are rejected first. bind_transceiver is the only bind this role sends.
			case 0x00000001:
			case 0x00000002:
				return false;
			case 0x00000009:
				return true;
		}
		// Once the other binds are excluded, the result is the union of the two narrower roles.
		return isSentByTransmitter(commandId) || isSentByReceiver(commandId);
	}

	public static boolean isSentToTransceiver(int commandId) {
		switch(commandId) {
			// This is the mirror of isSentByTransceiver. The other binds' responses are rejected
			// first, and bind_transceiver_resp is accepted.
			case 0x80000001:
			case 0x80000002:
				return false;
			case 0x80000009:
				return true;
		}
		return isSentToTransmitter(commandId) || isSentToReceiver(commandId);
	}
}
