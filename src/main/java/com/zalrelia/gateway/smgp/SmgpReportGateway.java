/*
 * Stamps outgoing SMGP submits for the report variant of the gateway and then delegates to
 * SmgpGateway.stampHeader. Each submit has feeCode and fixedFee swapped, fee type "4"/"04"
 * rewritten to "02", UCS-2 content converted to GB2312, and msgType forced to 6.
 */
package com.zalrelia.gateway.smgp;

import com.zalrelia.CharsetUtil;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.packet.smgp.Submit;

public class SmgpReportGateway extends SmgpGateway {

	public SmgpReportGateway(String name) {
		super(83953920, name);
	}

	public boolean stampHeader(SimplePacket packet) {
		if (packet.version == 2) {
			Submit command = (Submit) packet;

			// swap receiver and sender ids
			String temp = command.feeCode;
			command.feeCode = command.fixedFee;
			command.fixedFee = temp;

			String status = command.feeType;
			if (status != null && status.length() > 0 && (status.equals("4") || status.equals("04"))) {
				command.feeType = "02";
			}

			// Format 0x08 content is converted to GB2312 and marked 0x0f. msgLength is recomputed,
			// and becomes 0 if the conversion returns null.
			if (command.msgFmt == 0x08) {
				command.msgFmt = 0x0f;

				if (command.msgContent != null && command.msgContent.length > 0) {
					command.msgContent = CharsetUtil.unicodeToGb2312(command.msgContent);
					command.msgLength = (command.msgContent != null ? command.msgContent.length : 0);
				}
			}

			// Unlike SmgpStatusGateway, this sets msgType to 6 unconditionally, overwriting any
			// earlier value.
			command.msgType = 6;
		}

		return super.stampHeader(packet);
	}
}
