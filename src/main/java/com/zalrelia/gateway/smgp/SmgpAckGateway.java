/*
 * Adjusts submit packets after SmgpStatusGateway builds them. When a submit's fee type is "2" or
 * "02", its fee type becomes "00" and both fixedFee and feeCode become "000000", so the
 * feeCode/fixedFee swap in the inherited stampHeader leaves them unchanged.
 */
package com.zalrelia.gateway.smgp;

import com.zalrelia.message.Message3;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.packet.smgp.Submit;

public class SmgpAckGateway extends SmgpStatusGateway {

	public SmgpAckGateway(String name) {
		super(83954177, name);
	}

	protected SimplePacket createRequestPacket(Message3 message) {
		SimplePacket packet = super.createRequestPacket(message);

		if (packet != null && packet.version == 2) {
			Submit command = (Submit) packet;

			String status = command.feeType;
			if (status != null && status.length() > 0 && (status.equals("2") || status.equals("02"))) {
				command.feeType = "00";
				command.fixedFee = "000000";
				command.feeCode = "000000";
			}
		}

		return packet;
	}
}
