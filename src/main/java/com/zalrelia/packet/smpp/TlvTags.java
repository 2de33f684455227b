/*
 * Looks up SMPP optional parameter tags in two ways: getLabel gives the parameter name used in
 * dumps, and getType gives the value size class. Both switch over the known tags and have a
 * fallback for anything else, so neither returns null or fails.
 */
package com.zalrelia.packet.smpp;

import com.zalrelia.HexUtil;

/**
 * the optional parameter tags of SMPP 3.4: their names, and the size of
 * their values (0: no value, 1, 2, 4, 8: an integer of that many octets,
 * 16: octets or a C-octet string).
 */
public class TlvTags {

	public static String getLabel(int tag) {
		switch(tag) {
			case 0x0005: return "dest_addr_subunit";
			case 0x0006: return "dest_network_type";
			case 0x0007: return "dest_bearer_type";
			case 0x0008: return "dest_telematics_id";
			case 0x000D: return "source_addr_subunit";
			case 0x000E: return "source_network_type";
			case 0x000F: return "source_bearer_type";
			case 0x0010: return "source_telematics_id";
			case 0x0017: return "qos_time_to_live";
			case 0x0019: return "payload_type";
			case 0x001D: return "additional_status_info_text";
			case 0x001E: return "receipted_message_id";
			case 0x0030: return "ms_msg_wait_facilities";
			case 0x0201: return "privacy_indicator";
			case 0x0202: return "source_subaddress";
			case 0x0203: return "dest_subaddress";
			case 0x0204: return "user_message_reference";
			case 0x0205: return "user_response_code";
			case 0x020A: return "source_port";
			case 0x020B: return "destination_port";
			case 0x020C: return "sar_msg_ref_num";
			case 0x020D: return "language_indicator";
			case 0x020E: return "sar_total_segments";
			case 0x020F: return "sar_segment_seqnum";
			case 0x0210: return "sc_interface_version";
			case 0x0302: return "callback_num_pres_ind";
			case 0x0303: return "callback_num_atag";
			case 0x0304: return "number_of_messages";
			case 0x0381: return "callback_num";
			case 0x0420: return "dpf_result";
			case 0x0421: return "set_dpf";
			case 0x0422: return "ms_availability_status";
			case 0x0423: return "network_error_code";
			case 0x0424: return "message_payload";
			case 0x0425: return "delivery_failure_reason";
			case 0x0426: return "more_messages_to_send";
			case 0x0427: return "message_state";
			case 0x0501: return "ussd_service_op";
			case 0x1201: return "display_time";
			case 0x1203: return "sms_signal";
			case 0x1204: return "ms_validity";
			case 0x130C: return "alert_on_message_delivery";
			case 0x1380: return "its_reply_type";
			case 0x1383: return "its_session_info";
		}
		// Unknown tags get a generated label. The short cast keeps only the low 16 bits, the width
		// of a tag, before HexUtil formats it.
		return "tag_0x" + HexUtil.toHex((short) tag);
	}

	public static int getType(int tag) {
		switch(tag) {
			// alert_on_message_delivery is the only tag here with no value.
			case 0x130C:
				return 0;

			case 0x0005:
			case 0x0006:
			case 0x0007:
			case 0x000D:
			case 0x000E:
			case 0x000F:
			case 0x0010:
			case 0x0019:
			case 0x0030:
			case 0x0201:
			case 0x0205:
			case 0x020D:
			case 0x020E:
			case 0x020F:
			case 0x0210:
			case 0x0302:
			case 0x0304:
			case 0x0420:
			case 0x0421:
			case 0x0422:
			case 0x0425:
			case 0x0426:
			case 0x0427:
			case 0x0501:
			case 0x1201:
			case 0x1204:
			case 0x1380:
				// One-octet integers, e.g. sar_total_segments (0x020E) and message_state (0x0427).
				return 1;

			case 0x0008:
			case 0x0204:
			case 0x020A:
			case 0x020B:
			case 0x020C:
			case 0x1203:
			case 0x1383:
				// Two-octet integers, e.g. sar_msg_ref_num (0x020C) and source_port (0x020A).
				return 2;

			case 0x0017:
				// qos_time_to_live is the only four-octet integer.
				return 4;
		}
		// Everything else is treated as octets or a C-octet string. This covers message_payload
		// (0x0424), the subaddress and text tags, and any tag not listed.
		return 16;
	}
}
