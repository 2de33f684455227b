/*
 * Adapts the generic asynchronous packet session to SGIP. It rewrites submit and deliver packets
 * as they pass, classifies commands for the session machinery, and runs the bind and unbind
 * handshakes. login() or accept() should run first: they load enterpriseCode, userName,
 * numberPrefix and sequenceNumber from the authentication object. preprocess and postprocess then
 * read those fields on every packet, and logout() reuses sequenceNumber as the unbind node id. The
 * handshakes write and read directly through the SgipProtocol connection and end in
 * setAuthenticated. Each failure is logged and returned as false.
 */
package com.zalrelia.session.sgip;

import com.zalrelia.Clock;
import com.zalrelia.SimpleLogger;
import com.zalrelia.connection.SgipProtocol;
import com.zalrelia.gateway.sgip.SGIPGateway;
import com.zalrelia.gateway.stream.StreamGateway;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.packet.sgip.SGIPBasePacket;
import com.zalrelia.packet.sgip.SgipDeliver;
import com.zalrelia.packet.sgip.SgipPacket;
import com.zalrelia.packet.sgip.SgipBindResponse;
import com.zalrelia.packet.sgip.SgipBind;
import com.zalrelia.packet.sgip.ResultCode;
import com.zalrelia.packet.sgip.SgipSubmit;
import com.zalrelia.packet.sgip.SgipTypes;
import com.zalrelia.packet.sgip.SgipUnbind;
import com.zalrelia.security.CustomAuthenticate;
import com.zalrelia.session.ServiceTypes;
import com.zalrelia.session.packet.AsynchronousSession;

public class SgipStreamSession extends AsynchronousSession {
	/**
	 * Loaded from the authentication object by login, logout and accept. Its last five characters
	 * become the submit corpId, and its numeric value seeds sequenceNumber.
	 */
	private String enterpriseCode;
	/**
	 * Service code. An outgoing submit whose spNumber does not begin with it gets it as spNumber.
	 */
	private String userName;
	/**
	 * Stripped from the front of submit destination numbers and added back to deliver user
	 * numbers.
	 */
	private String numberPrefix;
	/**
	 * Node id stamped on the bind, the unbind and every request packet. It is derived from
	 * enterpriseCode in login and accept, and stays 0 until one of them sets it.
	 */
	private int sequenceNumber;

	/**
	 * The connection is always a new SgipProtocol, which login, logout and accept cast
	 * getConnection() back to.
	 */
	public SgipStreamSession(int family, int type, SGIPGateway gateway) {
		super(family, type, gateway, new SgipProtocol());
	}

	/**
	 * Clears the three authentication strings after the parent's cleanup. sequenceNumber keeps its
	 * value.
	 */
	public void finalize() {
		super.finalize();
		enterpriseCode = null;
		userName = null;
		numberPrefix = null;
	}

	/**
	 * Rewrites the packet in place, then returns whatever the parent hook decides. The rewrites
	 * depend on fields set by login or accept.
	 */
	public boolean preprocess(SimplePacket packet) {
		log("<<<<<<<<", new StringBuffer("packet(")
				.append(SgipTypes.commandName(packet.version)).append(",")
				.append(packet.sequence).append(")").toString());
		// Message commands refresh the timeout and touch the writer. postprocess does the matching
		// work on the reader, resetting the timeout instead.
		if (SgipTypes.isMessageCommand(packet.version)) {
			refreshTimeout();
			writer.touch();
		}
		// Every request carries the session node id and the current time, which are the values
		// login and logout later compare against a reply.
		if (SgipTypes.isRequest(packet.version)) {
			SgipPacket requestPacket = (SgipPacket) packet;
			requestPacket.nodeId = sequenceNumber;
			requestPacket.timestamp = (new Clock()).now();
		}
		if (packet.version == 3) // submit
		{
			SgipSubmit submit = (SgipSubmit) packet;
			// Codes of up to five characters pass unchanged. Longer ones keep their last five, so
			// "0123456789" gives corpId "56789".
			if (enterpriseCode != null && enterpriseCode.length() > 0) {
				if (enterpriseCode.length() <= 5)
					submit.corpId = enterpriseCode;
				else
					submit.corpId = enterpriseCode.substring(
							enterpriseCode.length() - 5);
			}
			// spNumber is forced to the service code when it is null, empty or does not already
			// begin with it. A longer number that starts with the code is kept.
			if (userName != null && userName.length() > 0
					&& (submit.spNumber == null || submit.spNumber.length() <= 0 || !submit.spNumber
							.startsWith(userName)))
				submit.spNumber = userName;
			// Only charge numbers beginning with "13" get "86" in front, e.g. "13800000000"
			// becomes "8613800000000".
			if (submit.chargeNumber != null && submit.chargeNumber.length() > 0
					&& submit.chargeNumber.startsWith("13"))
				submit.chargeNumber = new StringBuffer("86").append(
						submit.chargeNumber).toString();
			if (submit.userNumbers != null && submit.userNumbers.length > 0) {
				for (int i = 0; i < submit.userNumbers.length; i++) {
					if (submit.userNumbers[i] == null)
						continue;
					// Each destination first loses the local numberPrefix and then gains "86"
					// unless it already starts with it. With prefix "0", "013800000000" ends as
					// "8613800000000". Null entries are skipped.
					if (numberPrefix != null
							&& numberPrefix.length() > 0
							&& submit.userNumbers[i]
									.startsWith(numberPrefix))
						submit.userNumbers[i] = submit.userNumbers[i]
								.substring(numberPrefix.length());
					if (!submit.userNumbers[i].startsWith("86"))
						submit.userNumbers[i] = new StringBuffer("86").append(
								submit.userNumbers[i]).toString();
				}
			}
			// An empty body is replaced by the text "(No Content)" with coding 0. The length is
			// taken from those bytes so the three fields agree.
			if (submit.messageContent == null || submit.messageContent.length <= 0) {
				submit.messageCoding = 0;
				submit.messageContent = "(No Content)".getBytes();
				submit.messageLength = submit.messageContent.length;
			}
		}
		return super.preprocess(packet);
	}

	/**
	 * Counterpart of preprocess: it rewrites deliver packets before returning the parent hook's
	 * result.
	 */
	public boolean postprocess(SimplePacket packet) {
		log(">>>>>>>>", new StringBuffer("packet(")
				.append(SgipTypes.commandName(packet.version)).append(",")
				.append(packet.sequence).append(")").toString());
		if (SgipTypes.isMessageCommand(packet.version)) {
			resetTimeout();
			reader.touch();
		}
		// Version 4 packets are cast to SgipDeliver. A leading "86" is dropped and numberPrefix is
		// then added, so "8613800000000" with prefix "0" becomes "013800000000". Without a prefix,
		// only the "86" is removed.
		if (packet.version == 4) {
			SgipDeliver deliver = (SgipDeliver) packet;
			String spNumber = deliver.userNumber;
			if (spNumber != null && spNumber.startsWith("86")) {
				spNumber = spNumber.substring(2);
				deliver.userNumber = spNumber;
			}
			if (numberPrefix != null && numberPrefix.length() > 0
					&& spNumber != null && spNumber.length() > 0)
				deliver.userNumber = new StringBuffer(String.valueOf(numberPrefix))
						.append(spNumber).toString();
		}
		return super.postprocess(packet);
	}

	/**
	 * Delegates to SgipTypes. isResponse below does the same for responses.
	 */
	public boolean isRequest(SimplePacket packet) {
		if (SgipTypes.isRequest(packet.version))
			return true;
		return false;
	}

	public boolean isResponse(SimplePacket packet) {
		if (SgipTypes.isResponse(packet.version))
			return true;
		return false;
	}

	/**
	 * Version 2 and its reply form are reported as special to the parent session. The reply form
	 * is 2 with the sign bit set, the same form the version checks in login expect.
	 */
	protected boolean isSpecial(SimplePacket packet) {
		if (packet.version == 2
				|| packet.version == -2147483646)
			return true;
		return false;
	}

	/**
	 * The session type selects which commands may go out. Types come in mirror pairs, e.g.
	 * 16842753 exports submit commands and 16908289 imports them. Unknown types allow every
	 * packet.
	 */
	public boolean isExportable(SimplePacket packet) {
		switch (getType()) {
		case 16842753:
			return SgipTypes.isSubmitCommand(packet.version);
		case 16842754:
			return SgipTypes.isReceiveCommand(packet.version);
		case 16842755:
			return SgipTypes.isBidirectionalCommand(packet.version);
		case 16908289:
			return SgipTypes.isTransmitCommand(packet.version);
		case 16908290:
			return SgipTypes.isDeliverCommand(packet.version);
		case 16908291:
			return SgipTypes.isTransceiveCommand(packet.version);
		}
		return true;
	}

	/**
	 * Each type's import set is the export set of its mirror type in isExportable. Unknown types
	 * again allow every packet.
	 */
	public boolean isImportable(SimplePacket packet) {
		switch (getType()) {
		case 16842753:
			return SgipTypes.isTransmitCommand(packet.version);
		case 16842754:
			return SgipTypes.isDeliverCommand(packet.version);
		case 16842755:
			return SgipTypes.isTransceiveCommand(packet.version);
		case 16908289:
			return SgipTypes.isSubmitCommand(packet.version);
		case 16908290:
			return SgipTypes.isReceiveCommand(packet.version);
		case 16908291:
			return SgipTypes.isBidirectionalCommand(packet.version);
		}
		return true;
	}

	/**
	 * Client-side bind. It builds the bind from the authentication object, sends it and reads one
	 * packet. The login succeeds only if that packet is the bind response echoing the node id,
	 * timestamp and sequence, with result 0.
	 */
	public boolean login() {
		CustomAuthenticate authenticate = (CustomAuthenticate) getAuthentication();
		if (authenticate == null) {
			SimpleLogger.log(
					(new StringBuffer("SGIPStreamSession(")).append(
							getName2()).append(").login : ").append(
							"fail to get authenticate !").toString(),
					-9223372028264841216L);
			return false;
		}
		enterpriseCode = authenticate.getEnterpriseCode();
		// A null or empty enterprise code ends the login, since both the node id and corpId come
		// from it.
		if (enterpriseCode == null || enterpriseCode.length() <= 0) {
			SimpleLogger.log(
					new StringBuffer("SGIPStreamSession(").append(
							getName2()).append(").login : ").append(
							"invalid enterprise code !").toString(),
					-9223372028264841216L);
			return false;
		}
		userName = authenticate.getServiceCode();
		numberPrefix = authenticate.getPrefix();
		SgipBind bind = new SgipBind(0);
		// Codes of up to five characters give 300000 plus the code, e.g. "12345" gives 312345.
		// Longer ones add 3000000000, and the int cast keeps the low 32 bits, so "123456" gives
		// 3000123456, stored as -1294843840. A non-numeric code throws NumberFormatException out
		// of login, because this step runs before the try.
		if (enterpriseCode.length() <= 5)
			sequenceNumber = (int) (300000L + Long.parseLong(enterpriseCode));
		else
			sequenceNumber = (int) (3000000000L + Long
					.parseLong(enterpriseCode));
		bind.nodeId = sequenceNumber;
		bind.timestamp = (new Clock()).now();
		// Sessions built when data is available start at sequence 1. Other sessions take the
		// writer's sequence.
		if (isBuildWhenDataAvailable())
			bind.sequence = 1;
		else
			bind.sequence = writer.getSequence();
		// The role of the session type picks the bind login type. Roles other than 1 and 2 are
		// refused before anything is sent.
		switch (ServiceTypes.getRole(getType())) {
		case 1:
			bind.loginType = 1;
			break;

		case 2:
			bind.loginType = 2;
			break;

		default:
			SimpleLogger.log(
					(new StringBuffer("SGIPStreamSession(")).append(
							getName2()).append(").login : ")
							.append("invalid session type !").toString(),
					-9223372028264841216L);
			return false;
		}
		bind.loginName = authenticate.getAccount();
		bind.loginPassword = authenticate.getPassword();
		try {
			((SgipProtocol) getConnection()).writePacket(bind);
			SgipPacket bindResp = (SgipPacket) ((SgipProtocol) getConnection())
					.readPacket();
			if (bindResp == null) {
				SimpleLogger.log(
						(new StringBuffer("SGIPStreamSession("))
								.append(getName2()).append(").login : ")
								.append("fail to read packet !").toString(),
						-9223372028264841216L);
				return false;
			}
			// A reply's version must be the request's version with the sign bit set. Any other
			// packet read here is rejected.
			if ((bind.version | Integer.MIN_VALUE) != bindResp.version) {
				SimpleLogger.log(
						(new StringBuffer("SGIPStreamSession(")).append(
								getName2()).append(").login : ").append(
								"invalid bind response packet !").toString(),
						-9223372028264841216L);
				return false;
			}
			// All three identifiers must echo the bind exactly. Any mismatch fails the login.
			if (bind.nodeId != bindResp.nodeId
					|| bind.timestamp != bindResp.timestamp
					|| bind.sequence != bindResp.sequence) {
				SimpleLogger.log(
						(new StringBuffer("SGIPStreamSession("))
								.append(getName2()).append(").login : ")
								.append(
										"sequence is not according to previous !")
								.toString(), -9223372028264841216L);
				return false;
			}
			SGIPBasePacket bindStatus = (SGIPBasePacket) bindResp;
			// A non-zero result is logged through ResultCode.describe and fails the login.
			if (bindStatus.result != 0) {
				SimpleLogger
						.log(
								(new StringBuffer("SGIPStreamSession("))
										.append(getName2()).append(
												").login : ")
										.append(
												ResultCode
														.describe(bindStatus.result))
										.append(" !").toString(),
								-9223372028264841216L);
				return false;
			}
			setAuthenticated(true);
			return true;
		} catch (Exception ex) {
			SimpleLogger.log(
					(new StringBuffer("SGIPStreamSession(")).append(
							getName2()).append(").login : ").append(
							ex.getMessage()).toString(), -9223372028264841216L);
			SimpleLogger.log(
					(new StringBuffer("SGIPStreamSession(")).append(
							getName2()).append(").login : ").append(
							"unexpected exit !").toString(),
					-9223372028264841216L);
		}
		return false;
	}

	/**
	 * Sends an unbind with the stored node id and the writer's sequence. The authenticated flag is
	 * cleared only when the matching unbind response comes back.
	 */
	public boolean logout() {
		CustomAuthenticate authenticate = (CustomAuthenticate) getAuthentication();
		if (authenticate == null) {
			SimpleLogger
					.log(
							new StringBuffer("SGIPStreamSession(")
									.append(getName2()).append(").logout : ")
									.append("fail to get authenticate !")
									.toString(), -9223372028264841216L);
			return false;
		}
		// Reloads the authentication fields. The unbind itself uses sequenceNumber, which login or
		// accept set earlier.
		enterpriseCode = authenticate.getEnterpriseCode();
		userName = authenticate.getServiceCode();
		numberPrefix = authenticate.getPrefix();
		SgipUnbind unbind = new SgipUnbind(0);
		unbind.nodeId = sequenceNumber;
		unbind.timestamp = (new Clock()).now();
		unbind.sequence = writer.getSequence();
		try {
			((SgipProtocol) getConnection()).writePacket(unbind);
			SgipPacket unbindResp = (SgipPacket) ((SgipProtocol) getConnection())
					.readPacket();
			if (unbindResp == null) {
				SimpleLogger.log(
						(new StringBuffer("SGIPStreamSession("))
								.append(getName2()).append(").logout : ")
								.append("fail to read packet !").toString(),
						-9223372028264841216L);
				return false;
			}
			// Same reply checks as login: the version with the sign bit set, then the echoed node
			// id, timestamp and sequence.
			if ((unbind.version | Integer.MIN_VALUE) != unbindResp.version) {
				SimpleLogger
						.log(
								(new StringBuffer("SGIPStreamSession("))
										.append(getName2()).append(
												").logout : ").append(
												"invalid unbind response packet !")
										.toString(), -9223372028264841216L);
				return false;
			}
			if (unbind.nodeId != unbindResp.nodeId
					|| unbind.timestamp != unbindResp.timestamp
					|| unbind.sequence != unbindResp.sequence) {
				SimpleLogger
						.log(
								(new StringBuffer("SGIPStreamSession("))
										.append(getName2())
										.append(").logout : ")
										.append(
												"sequence is not according to previous !")
										.toString(), -9223372028264841216L);
				return false;
			}
			setAuthenticated(false);
			return true;
		} catch (Exception ex) {
			SimpleLogger.log((new StringBuffer("SGIPStreamSession(")).append(
					getName2()).append(").logout : ").append(ex.getMessage())
					.toString(), -9223372028264841216L);
			SimpleLogger.log((new StringBuffer("SGIPStreamSession(")).append(
					getName2()).append(").logout : ").append("unexpected exit !")
					.toString(), -9223372028264841216L);
		}
		return false;
	}

	/**
	 * Server-side bind. It reads the peer's first packet, which must be a bind (version 1), and
	 * sets the session type from its login type. It then answers with a bind response echoing the
	 * bind's sequence, node id and timestamp.
	 */
	public boolean accept() {
		try {
			SgipPacket bind = (SgipPacket) ((SgipProtocol) getConnection())
					.readPacket();
			if (bind == null) {
				SimpleLogger.log(
						(new StringBuffer("SGIPStreamSession(")).append(
								getName2()).append(").accept : ").append(
								"fail to read packet !").toString(),
						-9223372028264841216L);
				return false;
			}
			if (bind.version != 1) {
				SimpleLogger.log(
						(new StringBuffer("SGIPStreamSession(")).append(
								getName2()).append(").accept : ").append(
								"invalid bind packet !").toString(),
						-9223372028264841216L);
				return false;
			}
			SgipBind sequence = (SgipBind) bind;
			// Login type 1 makes the session type 16908289 and type 2 makes it 16908290. Any other
			// value is refused without a reply.
			switch (sequence.loginType) {
			case 1:
				setType(16908289);
				break;

			case 2:
				setType(16908290);
				break;

			default:
				SimpleLogger
						.log(
								(new StringBuffer("SGIPStreamSession("))
										.append(getName2()).append(
												").accept : ").append(
												"invalid login type !")
										.toString(), -9223372028264841216L);
				return false;
			}
			SgipBindResponse bindResp = new SgipBindResponse(sequence.sequence);
			bindResp.nodeId = sequence.nodeId;
			bindResp.timestamp = sequence.timestamp;
			// When the gateway's limit for this family and type is reached, the reply carries
			// result 2 and the authentication fields are not loaded.
			if (((StreamGateway) getGateway()).isSessionLimitReached(getFamily(),
					getType()))
				bindResp.result = 2;
			else {
				CustomAuthenticate authenticate = (CustomAuthenticate) getAuthentication();
				// With no authentication object, the fields keep their earlier values and the
				// reply goes out as built.
				if (authenticate != null) {
					enterpriseCode = authenticate.getEnterpriseCode();
					if (enterpriseCode == null || enterpriseCode.length() <= 0) {
						SimpleLogger
								.log(
										(new StringBuffer("SGIPStreamSession("))
												.append(getName2())
												.append(").accept : ").append(
														"invalid enterprise code !")
												.toString(),
										-9223372028264841216L);
						return false;
					}
					userName = authenticate.getServiceCode();
					numberPrefix = authenticate.getPrefix();
					// Same node id derivation as login, e.g. "12345" gives 312345.
					if (enterpriseCode.length() <= 5)
						sequenceNumber = (int) (300000L + Long.parseLong(enterpriseCode));
					else
						sequenceNumber = (int) (3000000000L + Long
								.parseLong(enterpriseCode));
				}
			}
			((SgipProtocol) getConnection()).writePacket(bindResp);
			// The response has already been written, so the peer receives the refusal before
			// accept returns false.
			if (bindResp.result != 0) {
				SimpleLogger
						.log(
								(new StringBuffer("SGIPStreamSession("))
										.append(getName2()).append(
												").accept : ").append(
												"invalid status(")
										.append(bindResp.result).append(") !")
										.toString(), -9223372028264841216L);
				return false;
			}
			setAuthenticated(true);
			return true;
		} catch (Exception ex) {
			SimpleLogger
					.log(
							(new StringBuffer("SGIPStreamSession(")).append(
									getName2()).append(").accept : ").append(
									ex.getMessage()).toString(),
							-9223372028264841216L);
			SimpleLogger.log((new StringBuffer("SGIPStreamSession(")).append(
					getName2()).append(").accept : ").append("unexpected exit !")
					.toString(), -9223372028264841216L);
		}
		return false;
	}
}
