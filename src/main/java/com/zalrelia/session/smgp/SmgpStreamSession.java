/*
 * Adapts the generic asynchronous packet session to SMGP. It rewrites submit and deliver packets,
 * pauses and resumes enquiry on the reader and writer around version 4 and its reply, classifies
 * commands, and runs the login and exit handshakes. login() or accept() loads spCode, clientId and
 * numberPrefix from the authentication object, and the packet hooks then read spCode and
 * numberPrefix on each packet. Handshake packets go straight through the SmgpConnection, while
 * isLoggedIn sends an active test through the session's own writePacket. Failures are logged and
 * returned as false.
 */
package com.zalrelia.session.smgp;

import com.zalrelia.Clock;
import com.zalrelia.HexUtil;
import com.zalrelia.SimpleLogger;
import com.zalrelia.connection.SmgpConnection;
import com.zalrelia.gateway.smgp.SmgpGateway;
import com.zalrelia.gateway.stream.StreamGateway;
import com.zalrelia.packet.PacketInfo;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.packet.smgp.ActiveTestRequest;
import com.zalrelia.packet.smgp.CommandId;
import com.zalrelia.packet.smgp.Deliver;
import com.zalrelia.packet.smgp.ExitRequest;
import com.zalrelia.packet.smgp.LoginRequest;
import com.zalrelia.packet.smgp.LoginResponse;
import com.zalrelia.packet.smgp.Packet;
import com.zalrelia.packet.smgp.Submit;
import com.zalrelia.packet.smgp.StatusCode;
import com.zalrelia.security.SmgpAuthenticate;
import com.zalrelia.session.ServiceTypes;
import com.zalrelia.session.packet.AsynchronousSession;

public class SmgpStreamSession extends AsynchronousSession {
	private String clientId;
	/**
	 * Service code. It is forced as the submit source and must start every accepted deliver
	 * destination.
	 */
	private String spCode;
	/**
	 * Removed from submit destinations and added in front of deliver sources.
	 */
	private String numberPrefix;

	/**
	 * Each session gets a new SmgpConnection, which the handshakes cast getConnection() back to.
	 */
	public SmgpStreamSession(int family, int type, SmgpGateway gateway) {
		super(family, type, gateway, new SmgpConnection());
	}

	/**
	 * Clears the three authentication strings after the parent's cleanup.
	 */
	public void finalize() {
		super.finalize();
		clientId = null;
		spCode = null;
		numberPrefix = null;
	}

	/**
	 * Rewrites the packet in place, then returns the parent hook's result.
	 */
	public boolean preprocess(SimplePacket packet) {
		log("<<<<<<<<", new StringBuffer("packet(")
				.append(CommandId.commandName(packet.version)).append(",")
				.append(packet.sequence).append(")").toString());
		// Version 4 pauses the writer's enquiry. Its reply form, 4 with the sign bit set, resumes
		// the reader's enquiry. postprocess swaps reader and writer for the same two versions.
		// Other message commands refresh the timeout.
		if (packet.version == 4) {
			writer.pauseEnquire();
			writer.touch();
		} else if (packet.version == -2147483644) {
			reader.resumeEnquire();
			reader.touch();
		} else if (CommandId.isMessageCommand(packet.version)) {
			refreshTimeout();
			writer.touch();
		}
		if (packet.version == 2) // SMGP_SUBMIT
		{
			Submit command2 = (Submit) packet;
			// The source id is forced to spCode when it is null, empty or does not already begin
			// with it.
			if (spCode != null && spCode.length() > 0)
				if (command2.srcTermId == null
						|| command2.srcTermId.length() <= 0
						|| !command2.srcTermId.startsWith(spCode)) // force
					command2.srcTermId = spCode;
			// Then "118" is added unless already present, so spCode "1234" gives "1181234". A null
			// source stays null.
			if (command2.srcTermId != null
					&& command2.srcTermId.startsWith("118") == false)
				command2.srcTermId = new StringBuffer("118").append(
						command2.srcTermId).toString();
			// Destinations only lose a leading numberPrefix; no country prefix is added here. Null
			// entries are skipped.
			if (numberPrefix != null && numberPrefix.length() > 0
					&& command2.destTermIds != null
					&& command2.destTermIds.length > 0) {
				String temp = null;
				for (int i = 0; i < command2.destTermIds.length; i++) {
					temp = command2.destTermIds[i];
					if (temp == null)
						continue;
					if (temp.startsWith(numberPrefix))
						command2.destTermIds[i] = temp.substring(numberPrefix
								.length());
				}
			}
			// Empty content becomes "(No Content)" with format 0, and the length is taken from
			// those bytes.
			if (command2.msgContent == null || command2.msgContent.length <= 0) {
				command2.msgFmt = 0;
				command2.msgContent = "(No Content)".getBytes();
				command2.msgLength = command2.msgContent.length;
			}
		}
		return super.preprocess(packet);
	}

	/**
	 * Counterpart of preprocess for deliver packets, run before the parent hook.
	 */
	public boolean postprocess(SimplePacket packet) {
		log(">>>>>>>>", new StringBuffer("packet(")
				.append(CommandId.commandName(packet.version)).append(",")
				.append(packet.sequence).append(")").toString());
		if (packet.version == 4) {
			reader.pauseEnquire();
			reader.touch();
		} else if (packet.version == -2147483644) {
			writer.resumeEnquire();
			writer.touch();
		} else if (CommandId.isMessageCommand(packet.version)) {
			resetTimeout();
			reader.touch();
		}
		// A version 3 packet is cast to Deliver and numberPrefix is added to its source, e.g.
		// prefix "0" turns "13800000000" into "013800000000". Empty sources are left as they are.
		if (packet.version == 3) // SMGP_DELIVER
		{
			Deliver deliver = (Deliver) packet;
			if (numberPrefix != null && numberPrefix.length() > 0
					&& deliver.srcTermId != null
					&& deliver.srcTermId.length() > 0)
				deliver.srcTermId = new StringBuffer(String
						.valueOf(numberPrefix)).append(deliver.srcTermId)
						.toString();
			// The destination loses a leading "118" and must then begin with spCode. Otherwise, or
			// when the destination is empty, errorCode 39 is set and the destination is left as
			// received. With spCode "1234", "1181234567" becomes "1234567". A null spCode accepts
			// any non-empty destination.
			String destTerminalId = deliver.destTermId;
			if (destTerminalId != null && destTerminalId.length() > 0) {
				if (destTerminalId.startsWith("118"))
					destTerminalId = destTerminalId.substring(3);
				if (spCode == null || destTerminalId.startsWith(spCode))
					deliver.destTermId = destTerminalId;
				else
					deliver.errorCode = 39;
			} else {
				deliver.errorCode = 39;
			}
		}
		return super.postprocess(packet);
	}

	/**
	 * Delegates to CommandId. isResponse below does the same for responses.
	 */
	public boolean isRequest(SimplePacket packet) {
		if (CommandId.isRequestId(packet.version))
			return true;
		return false;
	}

	public boolean isResponse(SimplePacket packet) {
		if (CommandId.isResponseId(packet.version))
			return true;
		return false;
	}

	/**
	 * Version 6 and its sign-bit reply form are reported as special.
	 */
	protected boolean isSpecial(SimplePacket packet) {
		if (packet.version == 6
				|| packet.version == -2147483642)
			return true;
		return false;
	}

	/**
	 * Same mirror pairing of types as in the SGIP session. Here, unknown types allow no packets.
	 */
	public boolean isExportable(SimplePacket packet) {
		switch (getType()) {
		case 16842753:
			return CommandId.isSubmitOrQueryCommand(packet.version);
		case 16842754:
			return CommandId.isReceiveCommand(packet.version);
		case 16842755:
			return CommandId.isBidirectionalCommand(packet.version);
		case 16908289:
			return CommandId.isTransmitCommand(packet.version);
		case 16908290:
			return CommandId.isDeliverCommand(packet.version);
		case 16908291:
			return CommandId.isTransceiveCommand(packet.version);
		}
		return false;
	}

	/**
	 * Each type's import set is the export set of its mirror type. Unknown types allow no packets.
	 */
	public boolean isImportable(SimplePacket packet) {
		switch (getType()) {
		case 16842753:
			return CommandId.isTransmitCommand(packet.version);
		case 16842754:
			return CommandId.isDeliverCommand(packet.version);
		case 16842755:
			return CommandId.isTransceiveCommand(packet.version);
		case 16908289:
			return CommandId.isSubmitOrQueryCommand(packet.version);
		case 16908290:
			return CommandId.isReceiveCommand(packet.version);
		case 16908291:
			return CommandId.isBidirectionalCommand(packet.version);
		}
		return false;
	}

	/**
	 * Client-side login. It fills a LoginRequest from the authentication object, sends it and
	 * reads one reply. The login succeeds when the reply has the matching version and status 0.
	 */
	public boolean login() {
		SimplePacket responsePacket;
		SmgpAuthenticate authenticate = (SmgpAuthenticate) getAuthentication();
		if (authenticate == null) {
			SimpleLogger
					.log(
							new StringBuffer("SMGPStreamSession(")
									.append(getName2()).append(").login : ")
									.append("fail to get authenticate !")
									.toString(), -9223372028264841216L);
			return false;
		}
		spCode = authenticate.getServiceCode();
		clientId = authenticate.getEnterpriseCode();
		numberPrefix = authenticate.getPrefix();
		LoginRequest loginRequest = new LoginRequest(1);
		Clock clock = new Clock();
		loginRequest.timestamp = clock.now();
		loginRequest.clientId = authenticate.getAccount();
		// The authenticator is computed from the same Clock instance whose now() value went into
		// the timestamp.
		loginRequest.authenticatorClient = authenticate
				.authenticate(clock);
		// Roles 1, 2 and 3 map to login modes 0, 1 and 2, the reverse of the mapping in accept.
		// Other roles are refused before sending.
		switch (ServiceTypes.getRole(getType())) {
		case 1:
			loginRequest.loginMode = 0;
			break;

		case 2:
			loginRequest.loginMode = 1;
			break;

		case 3:
			loginRequest.loginMode = 2;
			break;

		default:
			SimpleLogger.log(
					(new StringBuffer("SMGPStreamSession(")).append(
							getName2()).append(").login : ").append(
							"invalid type of session !").toString(),
					-9223372028264841216L);
			return false;
		}
		// Sessions built when data is available start at sequence 1. Others take the writer's
		// sequence.
		if (isBuildWhenDataAvailable())
			loginRequest.sequence = 1;
		else
			loginRequest.sequence = writer.getSequence();
		// The request must pass its own validity check before anything is written.
		if (!loginRequest.isValid()) {
			SimpleLogger.log(new StringBuffer("SMGPStreamSession(").append(
					getName2()).append(").login : ").append(
					"invalid SMGP connect !").toString(), -9223372028264841216L);
			return false;
		}
		try {
			((SmgpConnection) getConnection()).writePacket(loginRequest);
			responsePacket = (Packet) ((SmgpConnection) getConnection())
					.readPacket();
			if (responsePacket == null) {
				SimpleLogger.log(
						(new StringBuffer("SMGPStreamSession("))
								.append(getName2()).append(").login : ")
								.append("fail to read packet !").toString(),
						-9223372028264841216L);
				return false;
			}
			if ((loginRequest.version | Integer.MIN_VALUE) != responsePacket.version) {
				SimpleLogger
						.log(
								(new StringBuffer("SMGPStreamSession("))
										.append(getName2()).append(
												").login : ").append(
												"invalid connect response packet !")
										.toString(), -9223372028264841216L);
				return false;
			}
			// A sequence mismatch is only logged, and the login continues. The writer moves to the
			// reply's sequence plus one, e.g. a reply with 7 sets it to 8.
			if (loginRequest.sequence != responsePacket.sequence) {
				SimpleLogger.log(new StringBuffer("SMGPStreamSession(")
						.append(getName2()).append(").login : ").append(
								"sequence is not according to previous !")
						.toString(), -9223372028264841216L);
				writer.setSequence(responsePacket.sequence + 1);
			}
			LoginResponse loginResponse = (LoginResponse) responsePacket;
			// A non-zero status is logged through StatusCode.describeStatus and fails the login.
			if (loginResponse.status != 0) {
				SimpleLogger
						.log(
								(new StringBuffer("SMGPStreamSession("))
										.append(getName2()).append(
												").login : ").append(
												StatusCode
														.describeStatus(loginResponse.status))
										.append(" !").toString(),
								-9223372028264841216L);
				return false;
			}
			setAuthenticated(true);
			return true;
		} catch (Exception ex) {
			SimpleLogger.log(
					(new StringBuffer("SMGPStreamSession(")).append(
							getName2()).append(").login : ").append(
							ex.getMessage()).toString(), -9223372028264841216L);
			SimpleLogger.log(
					(new StringBuffer("SMGPStreamSession(")).append(
							getName2()).append(").login : ").append(
							"unexpected exit !").toString(),
					-9223372028264841216L);
		}
		return false;
	}

	/**
	 * Sends an exit request with the writer's sequence, without needing the authentication object.
	 * Unlike login, a sequence mismatch here fails.
	 */
	public boolean logout() {
		SimplePacket responsePacket;
		SimplePacket logoutPacket = new ExitRequest(0);
		logoutPacket.sequence = writer.getSequence();
		try {
			((SmgpConnection) getConnection()).writePacket(logoutPacket);
			responsePacket = (Packet) ((SmgpConnection) getConnection())
					.readPacket();
			if (responsePacket == null) {
				SimpleLogger.log(
						(new StringBuffer("SMGPStreamSession("))
								.append(getName2()).append(").logout : ")
								.append("fail to read packet !").toString(),
						-9223372028264841216L);
				return false;
			}
			if ((logoutPacket.version | Integer.MIN_VALUE) != responsePacket.version) {
				SimpleLogger
						.log(
								(new StringBuffer("SMGPStreamSession("))
										.append(getName2()).append(
												").logout : ").append(
												"invalid terminate response packet !")
										.toString(), -9223372028264841216L);
				return false;
			}
			if (logoutPacket.sequence != responsePacket.sequence) {
				SimpleLogger
						.log(
								(new StringBuffer("SMGPStreamSession("))
										.append(getName2()).append(
												").logout : ").append(
												"sequence is not according to previous !")
										.toString(), -9223372028264841216L);
				return false;
			}
			setAuthenticated(false);
			return true;
		} catch (Exception ex) {
			SimpleLogger.log(
					(new StringBuffer("SMGPStreamSession(")).append(
							getName2()).append(").logout : ").append(
							ex.getMessage()).toString(), -9223372028264841216L);
			SimpleLogger.log(
					(new StringBuffer("SMGPStreamSession(")).append(
							getName2()).append(").logout : ").append(
							"unexpected exit !").toString(),
					-9223372028264841216L);
		}
		return false;
	}

	/**
	 * Server-side login. The first packet must be a login request (version 1). Its login mode
	 * picks the session type, and the reply reuses its sequence.
	 */
	public boolean accept() {
		try {
			SimplePacket loginPacket = (Packet) ((SmgpConnection) getConnection())
					.readPacket();
			if (loginPacket == null) {
				SimpleLogger
						.log(
								(new StringBuffer("SMGPStreamSession(")).append(
										getName2()).append(").accept : ")
										.append("fail to read packet !")
										.toString(), -9223372028264841216L);
				return false;
			}
			if (loginPacket.version != 1) {
				SimpleLogger
						.log(
								(new StringBuffer("SMGPStreamSession(")).append(
										getName2()).append(").accept : ")
										.append("invalid connect packet !")
										.toString(), -9223372028264841216L);
				return false;
			}
			// A first sequence other than 1 is logged but tolerated. The writer is set to it plus
			// one, e.g. 0x10 sets it to 0x11.
			if (loginPacket.sequence != 1) {
				SimpleLogger
						.log(
								(new StringBuffer("SMGPStreamSession(")).append(
										getName2()).append(").accept : ")
										.append("sequence starts at 0x")
										.append(
												HexUtil
														.toHex(loginPacket.sequence))
										.toString(), 2305843017803628544L);
				writer.setSequence(loginPacket.sequence + 1);
			}
			LoginRequest loginRequest = (LoginRequest) loginPacket;
			// Modes 0, 1 and 2 map to types 16908289, 16908290 and 16908291. Any other mode is
			// refused without a reply.
			switch (loginRequest.loginMode) {
			case 0:
				setType(16908289);
				break;

			case 1:
				setType(16908290);
				break;

			case 2:
				setType(16908291);
				break;

			default:
				SimpleLogger.log(new StringBuffer("SMGPStreamSession(")
						.append(getName2()).append(").accept : ").append(
								"invalid login_mode(").append(
								loginRequest.loginMode).append(") !")
						.toString(), -9223372028264841216L);
				return false;
			}
			LoginResponse loginResponse = new LoginResponse(loginPacket.sequence);
			// The client's authenticator is echoed back as the server authenticator.
			loginResponse.authenticatorServer = loginRequest.authenticatorClient;
			// When the gateway's limit for this family and type is reached, the reply carries
			// status 2 and no fields are loaded.
			if (((StreamGateway) getGateway()).isSessionLimitReached(getFamily(),
					getType()))
				loginResponse.status = 2;
			else {
				Clock clock = new Clock();
				clock.setFromCompact(loginRequest.timestamp);
				SmgpAuthenticate authenticate = (SmgpAuthenticate) getAuthentication();
				if (authenticate != null)
					SimpleLogger
							.log(
									(new StringBuffer("SMGPStreamSession("))
											.append(getName2()).append(
													").accept : ").append(
													"skip verification of session !")
											.toString(),
									2305843017803628544L);
				clientId = authenticate.getEnterpriseCode();
				spCode = authenticate.getServiceCode();
				numberPrefix = authenticate.getPrefix();
			}
			((SmgpConnection) getConnection()).writePacket(loginResponse);
			// The reply has already been written, so the peer learns of the refusal before accept
			// returns false.
			if (loginResponse.status != 0) {
				SimpleLogger
						.log(
								(new StringBuffer("SMGPStreamSession("))
										.append(getName2()).append(
												").accept : ").append(
												"invalid status(")
										.append(loginResponse.status).append(
												") !").toString(),
								-9223372028264841216L);
				return false;
			}
			setAuthenticated(true);
			return true;
		} catch (Exception ex) {
			SimpleLogger
					.log(
							(new StringBuffer("SMGPStreamSession(")).append(
									getName2()).append(").accept : ").append(
									ex.getMessage()).toString(),
							-9223372028264841216L);
			SimpleLogger.log((new StringBuffer("SMGPStreamSession(")).append(
					getName2()).append(").accept : ").append(
					"unexpected exit !").toString(), -9223372028264841216L);
		}
		return false;
	}

	/**
	 * Each call writes an active test request through the session's writePacket, then returns the
	 * parent's answer. The request carries a PacketInfo with message id -1, the session id as
	 * status and a description of the session type.
	 */
	public boolean isLoggedIn() {
		SimplePacket testPacket = new ActiveTestRequest(0);
		PacketInfo info = new PacketInfo();
		info.setMsgId(-1);
		info.setStatus(getSessionId());
		info.setText(ServiceTypes.describe(getType()));
		info.setPriority(0);
		testPacket.setInfo(info);
		writePacket(testPacket);
		return super.isLoggedIn();
	}
}
