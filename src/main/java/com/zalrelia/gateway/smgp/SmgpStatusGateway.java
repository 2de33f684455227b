/*
 * Adapts SMGP submits for the status gateway and serves as the base of SmgpAckGateway.
 * createRequestPacket turns off report requests for fee type "4"/"04". stampHeader swaps feeCode
 * with fixedFee, converts UCS-2 content to GB2312, and fills in a default msgType before
 * SmgpGateway stamps the header.
 */
package com.zalrelia.gateway.smgp;

import com.zalrelia.CharsetUtil;
import com.zalrelia.message.Message3;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.packet.smgp.Submit;

public class SmgpStatusGateway extends SmgpGateway {

	public SmgpStatusGateway(String name) {
		super(83954176, name);
	}

	protected SmgpStatusGateway(int type, String name) {
		super(type, name);
	}

	public boolean stampHeader(SimplePacket packet) {
		if (packet.version == 2) {
			Submit command = (Submit) packet;

			// swap receiver and sender ids
			String temp = command.feeCode;
			command.feeCode = command.fixedFee;
			command.fixedFee = temp;

			if (command.msgFmt == 0x08) {
				command.msgFmt = 0x0f;

				if (command.msgContent != null && command.msgContent.length > 0) {
					command.msgContent = CharsetUtil.unicodeToGb2312(command.msgContent);
					command.msgLength = (command.msgContent != null ? command.msgContent.length : 0);
				}
			}

			// Only a msgType still at 0 gets the default 4; a value set earlier is kept.
			if (command.msgType == 0) {
				command.msgType = 4;
			}
		}

		return super.stampHeader(packet);
	}

	protected SimplePacket createRequestPacket(Message3 message) {
		SimplePacket packet = super.createRequestPacket(message);

		if (packet != null && packet.version == 2) {
			Submit command = (Submit) packet;

			String status = command.feeType;
			// With fee type "4" or "04", needReport is cleared on the packet and
			// setModeOption2(false) is called on the message.
			if (status != null && status.length() > 0 && (status.equals("4") || status.equals("04"))) {
				message.setModeOption2(false);
				command.needReport = 0;
			}
		}

		return packet;
	}
}
