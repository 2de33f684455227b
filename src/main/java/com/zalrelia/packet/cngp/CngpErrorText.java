/*
 * Maps numeric CNGP status values to short English descriptions for logs and dumps. describeStatus
 * is a pure static lookup that keeps no state.
 */
package com.zalrelia.packet.cngp;

public class CngpErrorText
{
	public CngpErrorText() {
		super();
	}

	/**
	 * Codes come in gapped groups (0–2, 10–12, 20–26, 30–39). Any other value, including negatives
	 * and gaps such as 3 or 27, falls through to "reserve".
	 */
	public static String describeStatus(int status) {
		switch (status) {
		case 0:
			return "success";
		case 1:
			return "system busy";
		case 2:
			return "exceed max connection";
		case 10:
			return "invalid struct of message";
		case 11:
			return "invalid command";
		case 12:
			return "duplicated sequence";
		case 20:
			return "incorrect IP address";
		case 21:
			return "fail to authenticate";
		case 22:
			return "version is to high";
		case 23:
			return "invalid fee_user_type";
		case 24:
			return "invalid sub_type";
		case 25:
			return "nodes_count is too large";
		case 26:
			return "invalid msg_id";
		case 30:
			return "invalid sm_type";
		case 31:
			return "invalid priority";
		case 32:
			return "invalid fee_type";
		case 33:
			return "invalid fee_code";
		case 34:
			return "invalid msg_format";
		case 35:
			return "invalid format of time";
		case 36:
			return "invalid msg_length";
		case 37:
			return "invalid validate time";
		case 38:
			return "invalid query type";
		case 39:
			return "route error";
		}
		return "reserve";
	}
}
