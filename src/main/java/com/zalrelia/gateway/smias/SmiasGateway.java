/*
 * Converts between gateway messages and SMIAS packets and answers incoming SMIAS requests.
 * createRequestPacket offers a submit, or a deliver with mode bit 0x01 set, to the base gateway.
 * toMessage gives incoming submits and delivers a new numeric id from the SequenceId.
 * buildResponse returns the value toMessage stored in cachedKey as the submit response's msgId.
 * createSession picks a datagram or stream session by transport type, with a per-session
 * directory.
 */
package com.zalrelia.gateway.smias;

import com.zalrelia.HexUtil;
import com.zalrelia.SequenceId;
import com.zalrelia.SimpleLogger;
import com.zalrelia.XmlTag;
import com.zalrelia.gateway.packet.PacketGateway;
import com.zalrelia.message.Message3;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.packet.smias.SmiasBindResponsePacket;
import com.zalrelia.packet.smias.SmiasSubmitPacket;
import com.zalrelia.packet.smias.SmiasDeliverPacket;
import com.zalrelia.packet.smias.SmiasTerminateResponsePacket;
import com.zalrelia.packet.smias.SmiasSubmitResponsePacket;
import com.zalrelia.packet.smias.SmiasDeliverResponsePacket;
import com.zalrelia.packet.smias.SmiasQueryResponsePacket;
import com.zalrelia.packet.smias.SmiasCancelResponsePacket;
import com.zalrelia.packet.smias.SmiasActiveTestResponsePacket;
import com.zalrelia.packet.smias.SmiasPacket;
import com.zalrelia.security.Account;
import com.zalrelia.security.SmiasAuthenticate;
import com.zalrelia.session.BaseSession2;
import com.zalrelia.session.ServiceTypes;
import com.zalrelia.session.smias.SmiasDatagramSession;
import com.zalrelia.session.smias.SmiasStreamSession;

import java.io.File;

public class SmiasGateway extends PacketGateway {
	/**
	 * Last id toMessage drew for a version 4 or 5 packet. It starts at 0, and subclasses can read
	 * it.
	 */
	protected long cachedKey;

	public SmiasGateway(String name) {
		super(50397184, name);
		sequence2 = new SequenceId(name);
	}

	protected SmiasGateway(int type, String name) {
		super(type, name);
		sequence2 = new SequenceId(name);
	}

	public int getMaxRetries() {
		return 67108864;
	}

	/**
	 * Draws the next id from the SequenceId that both constructors install as sequence2.
	 */
	public long computeKey() {
		return ((SequenceId) sequence2).nextId();
	}

	public Account readPeer(XmlTag tag) {
		SmiasAuthenticate info = new SmiasAuthenticate();

		info.setEnterpriseCode(tag.getValue("\\enterprise_code"));
		info.setServiceCode(tag.getValue("\\service_code"));
		info.setLabel(tag.getValue("\\.name"));
		info.setAccount(tag.getValue("\\account"));
		info.setPassword(tag.getValue("\\password"));
		info.setPrefix(tag.getValue("\\prefix"));

		return info;
	}

	public BaseSession2 createSession(int localKey, int transport) {
		if (ServiceTypes.isDatagram(transport)) {
			BaseSession2 session = new SmiasDatagramSession(localKey, transport, this);

			String name = HexUtil.toHex(localKey);
			session.setDirectory(new File(getDirectory(), name));

			return session;
		}
		else if (ServiceTypes.isStream(transport)) {
			BaseSession2 session = new SmiasStreamSession(localKey, transport, this);

			String name = HexUtil.toHex(localKey);
			session.setDirectory(new File(getDirectory(), name));

			return session;
		}

		return super.createSession(localKey, transport);
	}

	/**
	 * Returns null only when the base gateway refuses every packet offered. Unlike SMGP, no id is
	 * set on the message here.
	 */
	public SimplePacket createRequestPacket(Message3 message) {
		if (message.isDeliveryReport()) {
			SmiasDeliverPacket report = new SmiasDeliverPacket(0);
			// Setting bit 0x01 of messageMode marks the deliver as a report; any other bits are
			// kept.
			report.messageMode |= 0x01;

			if (offerPacket(report)) {
				message.getSmsContent().add(report);

				return report;
			}
		}
		else {
			SmiasSubmitPacket request = new SmiasSubmitPacket(0);

			if (offerPacket(request)) {
				message.getSmsContent().add(request);

				return request;
			}

			// A refused submit falls back to a deliver packet without the report bit.
			SmiasDeliverPacket report = new SmiasDeliverPacket(0);

			if (offerPacket(report)) {
				message.getSmsContent().add(report);

				return report;
			}
		}

		return null;
	}

	public SimplePacket buildResponse(SimplePacket packet) {
		SimplePacket response;
		SimplePacket request = (SmiasPacket) packet;

		// The request's version selects the response type: 1 bind, 2 terminate, 4 submit, 5
		// deliver, 6 query, 7 cancel, 8 active test. Unknown versions are logged and get null.
		switch (request.version) {
			case (1): {
				response = new SmiasBindResponsePacket(request.sequence);
				break;
			}

			case (2): {
				response = new SmiasTerminateResponsePacket(request.sequence);
				break;
			}

			case (4): {
				response = new SmiasSubmitResponsePacket(request.sequence);

				// On success the msgId is the hex form of cachedKey, the value toMessage set last.
				// On failure the status is -1 and the msgId is null.
				if (handleRequest(request)) {
					((SmiasSubmitResponsePacket) response).commandStatus = 0;
					((SmiasSubmitResponsePacket) response).msgId = HexUtil.toHex(cachedKey);
				}
				else {
					((SmiasSubmitResponsePacket) response).commandStatus = -1;
					((SmiasSubmitResponsePacket) response).msgId = null;
				}

				break;
			}

			case (5): {
				response = new SmiasDeliverResponsePacket(request.sequence);

				// A deliver that already has an error code echoes it as commandStatus and skips
				// handleRequest.
				if (request.errorCode == 0) {
					((SmiasDeliverResponsePacket) response).commandStatus = (handleRequest(request) ? 0 : -1);
				}
				else {
					((SmiasDeliverResponsePacket) response).commandStatus = request.errorCode;
				}

				break;
			}

			case (6): {
				response = new SmiasQueryResponsePacket(request.sequence);
				break;
			}

			case (7): {
				response = new SmiasCancelResponsePacket(request.sequence);
				break;
			}

			case (8): {
				response = new SmiasActiveTestResponsePacket(request.sequence);
				break;
			}

			default: {
				SimpleLogger.log("SMIASGateway(" + getName2() + ").getResponse : " + "invalid request !", -9223372019674906624L);
				return null;
			}
		}

		response.setInfo(request.getInfo());

		return response;
	}

	protected Message3 toMessage(SimplePacket packet) {
		Message3 message = super.toMessage(packet);

		if (message != null) {
			// Both submits (4) and delivers (5) receive a new id, which is also kept in cachedKey
			// for buildResponse.
			if (packet.version == 4 || packet.version == 5) {
				cachedKey = computeKey();

				message.setMessageId(HexUtil.toHex(cachedKey));
			}
		}

		return message;
	}
}
