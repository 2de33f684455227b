/*
 * Always turns an outgoing message into a SMIAS submit, even for delivery reports. The submit is
 * added to the message content and returned directly without going through offerPacket, so the
 * result is never null.
 */
package com.zalrelia.gateway.smias;

import com.zalrelia.message.Message3;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.packet.smias.SmiasSubmitPacket;

public class SmiasPlainGateway extends SmiasGateway {

	public SmiasPlainGateway(String name) {
		super(50397441, name);
	}

	public SimplePacket createRequestPacket(Message3 message) {
		SmiasSubmitPacket request = new SmiasSubmitPacket(0);

		message.getSmsContent().add(request);

		return request;
	}
}
