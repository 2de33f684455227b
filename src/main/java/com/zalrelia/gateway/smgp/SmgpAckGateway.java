package com.zalrelia.gateway.smgp;

import com.zalrelia.message.Message3;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.packet.smgp.SmgpCommand2;

public class SmgpAckGateway extends SmgpStatusGateway {

	public SmgpAckGateway(String name) {
		super(83954177, name);
	}

	protected SimplePacket createRequestPacket(Message3 message) {
		SimplePacket packet = super.createRequestPacket(message);

		if (packet != null && packet.version == 2) {
			SmgpCommand2 command = (SmgpCommand2) packet;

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
