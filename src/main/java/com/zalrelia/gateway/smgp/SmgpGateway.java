/*
 * Converts between gateway messages and SMGP packets and answers incoming SMGP requests.
 * createRequestPacket turns an outgoing message into a Submit or a report-flagged Deliver and
 * offers it to the base gateway. stampHeader and stampResponseHeader move delivery-report fields
 * into and out of a packed msgContent layout. toMessage and buildResponse share cachedKey:
 * toMessage stores the key it generates for a submit, and buildResponse later returns that key as
 * the submit response's msgId. createSession picks a datagram or stream session by transport type.
 */
package com.zalrelia.gateway.smgp;

import com.zalrelia.HexUtil;
import com.zalrelia.SerialKey;
import com.zalrelia.SimpleLogger;
import com.zalrelia.StringUtil;
import com.zalrelia.XmlTag;
import com.zalrelia.gateway.packet.PacketGateway;
import com.zalrelia.message.Message3;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.packet.smgp.ActiveTestResponse;
import com.zalrelia.packet.smgp.Deliver;
import com.zalrelia.packet.smgp.DeliverResponse;
import com.zalrelia.packet.smgp.ExitResponse;
import com.zalrelia.packet.smgp.LoginResponse;
import com.zalrelia.packet.smgp.Packet;
import com.zalrelia.packet.smgp.QueryResponse;
import com.zalrelia.packet.smgp.Submit;
import com.zalrelia.packet.smgp.SubmitResponse;
import com.zalrelia.security.Account;
import com.zalrelia.security.SmgpAuthenticate;
import com.zalrelia.session.BaseSession2;
import com.zalrelia.session.ServiceTypes;
import com.zalrelia.session.smgp.SmgpDatagramSession;
import com.zalrelia.session.smgp.SmgpStreamSession;

import java.io.File;

public class SmgpGateway extends PacketGateway {
	/**
	 * Key bytes that toMessage generated most recently for a version-2 (submit) packet; it stays
	 * null until the first submit passes through toMessage.
	 */
	private byte cachedKey[];

	public SmgpGateway(String name) {
		super(83951616, name);
		sequence2 = new SerialKey(name);
	}

	protected SmgpGateway(int type, String name) {
		super(type, name);
		sequence2 = new SerialKey(name);
	}

	public void finalize() {
		super.finalize();

		cachedKey = null;
	}

	public int getMaxRetries() {
		return 83886080;
	}

	/**
	 * Returns the bytes of the SerialKey that both constructors install as sequence2; the cast
	 * fails if sequence2 is ever replaced with another type.
	 */
	public byte[] computeKey() {
		return ((SerialKey) sequence2).toBytes();
	}

	public Account readPeer(XmlTag tag) {
		SmgpAuthenticate info = new SmgpAuthenticate();

		info.setEnterpriseCode(tag.getValue("\\enterprise_code"));
		info.setServiceCode(tag.getValue("\\service_code"));
		info.setLabel(tag.getValue("\\.name"));
		info.setAccount(tag.getValue("\\account"));
		info.setPassword(tag.getValue("\\password"));
		info.setPrefix(tag.getValue("\\prefix"));

		return info;
	}

	/**
	 * Datagram and stream transports each get their own session type, stored in a subdirectory
	 * named by the hex form of localKey. Any other transport is passed to the base gateway.
	 */
	public BaseSession2 createSession(int localKey, int transport) {
		if (ServiceTypes.isDatagram(transport)) {
			BaseSession2 session = new SmgpDatagramSession(localKey, transport, this);

			String name = HexUtil.toHex(localKey);
			session.setDirectory(new File(getDirectory(), name));

			return session;
		}
		else if (ServiceTypes.isStream(transport)) {
			BaseSession2 session = new SmgpStreamSession(localKey, transport, this);

			String name = HexUtil.toHex(localKey);
			session.setDirectory(new File(getDirectory(), name));

			return session;
		}

		return super.createSession(localKey, transport);
	}

	public boolean stampHeader(SimplePacket packet) {
		if (packet.version == 3) {
			Deliver report = (Deliver) packet;

			// Packs the six report text fields into msgContent so a report can travel as ordinary
			// deliver content; a non-report deliver is left unchanged.
			if (report.isReport != 0) {
				try {
					String text = "";

					text += "sub:" + report.reserveText1 + " ";
					text += "dlvrd:" + report.reserveText2 + " ";
					text += "submit_date:" + report.reserveText3 + " ";
					text += "done_date:" + report.reserveText4 + " ";
					text += "stat:" + report.reserveText5 + " ";
					text += "err:" + report.reserveText6 + " ";
					text += "text:";

					// layout: "id:", 10-byte id, report text, up to 20 trailing bytes
					byte data[] = text.getBytes("8859_1");
					// The extra 33 bytes are 3 for "id:", 10 for the id and room for 20 trailing
					// bytes. For example, 70 bytes of text give a 103-byte array: id at 3..12,
					// text at 13..82, and up to 20 bytes from 83 on; unused tail bytes stay zero.
					report.msgContent = new byte[33 + data.length];

					report.msgContent[0] = 'i';
					report.msgContent[1] = 'd';
					report.msgContent[2] = ':';

					// An id that is missing or not exactly 10 bytes long is written as ten zero
					// bytes, so the text always starts at offset 13.
					if (report.reserveBytes1 != null && report.reserveBytes1.length == 10) {
						System.arraycopy(report.reserveBytes1, 0, report.msgContent, 3, 10);
					}
					else {
						System.arraycopy(new byte[10], 0, report.msgContent, 3, 10);
					}

					System.arraycopy(data, 0, report.msgContent, 13, data.length);

					if (report.reserveBytes2 != null) {
						// At most 20 bytes of reserveBytes2 are copied, which matches the space
						// reserved above and prevents an out-of-range copy.
						System.arraycopy(report.reserveBytes2, 0, report.msgContent, 13 + data.length, (report.reserveBytes2.length > 20 ? 20 : report.reserveBytes2.length));
					}

					report.msgFormat = 0x00;
					report.msgLength = (int) report.msgContent.length;
				}
				catch (Exception ex) {
					SimpleLogger.log("SMPPGateway(" + getName2() + ").preprocess : " + ex.getMessage(), -9223372019674906624L);
					SimpleLogger.log("SMPPGateway(" + getName2() + ").preprocess : " + "unexpected exit !", -9223372019674906624L);
				}
			}
		}

		return super.stampHeader(packet);
	}

	public boolean stampResponseHeader(SimplePacket packet) {
		if (packet.version == 3) {
			Deliver report = (Deliver) packet;

			// Reverses the packing done in stampHeader. It needs more than 13 bytes, meaning "id:"
			// plus the 10-byte id plus at least one text byte.
			if (report.isReport != 0 && report.msgContent != null && report.msgContent.length > 13) {
				// This String constructor uses the platform default charset, while stampHeader
				// encodes the text as ISO-8859-1.
				String text = new String(report.msgContent, 13, report.msgContent.length - 13);

				report.reserveBytes1 = new byte[10];
				System.arraycopy(report.msgContent, 3, report.reserveBytes1, 0, 10);

				// Each field is read by its label with ':' and ' ' as delimiters, matching the
				// "label:value " pairs that stampHeader writes.
				report.reserveText1 = StringUtil.substringBetween(text, "sub", ':', ' ');
				report.reserveText2 = StringUtil.substringBetween(text, "dlvrd", ':', ' ');
				report.reserveText3 = StringUtil.substringBetween(text, "submit_date", ':', ' ');
				report.reserveText4 = StringUtil.substringBetween(text, "done_date", ':', ' ');
				report.reserveText5 = StringUtil.substringBetween(text, "stat", ':', ' ');
				report.reserveText6 = StringUtil.substringBetween(text, "err", ':', ' ');

				report.reserveBytes2 = null;
			}
		}

		return super.stampResponseHeader(packet);
	}

	/**
	 * Returns null when the base gateway refuses every packet offered. A delivery report gets only
	 * one attempt, with a report-flagged Deliver.
	 */
	protected SimplePacket createRequestPacket(Message3 message) {
		if (message.isDeliveryReport()) {
			Deliver report = new Deliver(0);
			report.isReport = 1;

			if (offerPacket(report)) {
				// The report's acknowledged id is a new key from computeKey, stored in hex.
				message.setAcknowledgedId(HexUtil.toHex(computeKey()));
				message.getSmsContent().add(report);

				return report;
			}
		}
		else {
			// Other messages are first offered as a Submit. If that offer is refused, they fall
			// back to a Deliver, which gets a correlation id.
			Submit request = new Submit(0);

			if (offerPacket(request)) {
				message.getSmsContent().add(request);

				return request;
			}

			Deliver report = new Deliver(0);

			if (offerPacket(report)) {
				if (message.isDeliveryReport()) {
					message.setAcknowledgedId(HexUtil.toHex(computeKey()));
				}
				else {
					message.setCorrelationId(HexUtil.toHex(computeKey()));
				}

				message.getSmsContent().add(report);

				return report;
			}
		}

		return null;
	}

	public SimplePacket buildResponse(SimplePacket packet) {
		SimplePacket response;
		SimplePacket request = (Packet) packet;

		// The request's version selects the response type: 1 login, 2 submit, 3 deliver, 4 active
		// test, 6 exit, 7 query. Each response reuses the request's sequence.
		switch (request.version) {
			case (1): {
				response = new LoginResponse(request.sequence);
				break;
			}

			case (2): {
				response = new SubmitResponse(request.sequence);

				// On success the msgId is cachedKey, the key that toMessage stored last for a
				// submit. On failure the status is -1 and the msgId is ten zero bytes.
				if (handleRequest(request)) {
					((SubmitResponse) response).status = 0;
					((SubmitResponse) response).msgId = cachedKey;
				}
				else {
					((SubmitResponse) response).status = -1;
					((SubmitResponse) response).msgId = new byte[10];
				}

				break;
			}

			case (3): {
				response = new DeliverResponse(request.sequence);

				// A deliver that already has an error code echoes that code without calling
				// handleRequest. In both cases the response repeats the deliver's msgId.
				if (request.errorCode == 0) {
					((DeliverResponse) response).status = (handleRequest(request) ? 0 : -1);
				}
				else {
					((DeliverResponse) response).status = request.errorCode;
				}

				((DeliverResponse) response).msgId = ((Deliver) request).msgId;

				break;
			}

			case (4): {
				response = new ActiveTestResponse(request.sequence);
				break;
			}

			case (6): {
				response = new ExitResponse(request.sequence);
				break;
			}

			case (7): {
				response = new QueryResponse(request.sequence);
				break;
			}

			// An unknown version is logged and gets no response (null).
			default: {
				SimpleLogger.log("SMGPGateway(" + getName2() + ").getResponse : " + "invalid SMGP request !", -9223372019674906624L);
				return null;
			}
		}

		// Copies the request's info onto the response so it goes back on the same route as the
		// request.
		response.setInfo(request.getInfo());
		return response;
	}

	protected Message3 toMessage(SimplePacket packet) {
		Message3 message = super.toMessage(packet);

		if (message != null) {
			if (packet.version == 2) {
				// Only submits get a new key. It is kept in cachedKey so that buildResponse can
				// return the same id the message was given.
				cachedKey = computeKey();

				message.setMessageId(HexUtil.toHex(cachedKey));
			}
		}

		return message;
	}
}
