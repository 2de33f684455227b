/*
 * Runs the IDMP protocol over a stream connection. Login writes a bind and checks the single
 * reply, accept reads a peer's bind and answers it, and logout writes an unbind and checks its
 * reply. Preprocess and postprocess stamp packets with the cached enterprise code, service code
 * and enterprise id. They also pause or resume the reader's and writer's enquire for versions 9
 * and -2147483639. The three identity fields are state shared across calls: login, accept or the
 * first preprocess sets them, and later calls reuse them.
 */
package com.zalrelia.session.idmp;

import com.zalrelia.Clock;
import com.zalrelia.SimpleLogger;
import com.zalrelia.connection.IdmpProtocol;
import com.zalrelia.gateway.idmp.IdmpGateway;
import com.zalrelia.gateway.stream.StreamGateway;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.packet.PacketInfo;
import com.zalrelia.packet.idmp.IdmpGeneralResponse;
import com.zalrelia.packet.idmp.IdmpService;
import com.zalrelia.packet.idmp.IdmpCancelService;
import com.zalrelia.packet.idmp.IdmpPacketUtil;
import com.zalrelia.packet.idmp.IdmpPacket;
import com.zalrelia.packet.idmp.IdmpServiceConfirm;
import com.zalrelia.packet.idmp.IdmpUnbind;
import com.zalrelia.packet.idmp.IdmpUserCancel;
import com.zalrelia.packet.idmp.IdmpActiveTest;
import com.zalrelia.packet.idmp.IdmpBind;
import com.zalrelia.packet.idmp.IdmpUserService;
import com.zalrelia.packet.idmp.StatusCodes;
import com.zalrelia.packet.idmp.IdmpBindResponse;
import com.zalrelia.security.EnterpriseAuthenticate;
import com.zalrelia.security.ExtendedAuthenticate;
import com.zalrelia.session.ServiceTypes;
import com.zalrelia.session.packet.AsynchronousSession;

public class IdmpStreamSession 
extends AsynchronousSession {

	/**
	 * Cached from the authentication by login, accept or preprocess; a null in either code makes
	 * preprocess reload both.
	 */
	private String  enterpriseCode;
	private String accessKey;
	/**
	 * Integer form of enterpriseCode; login, accept and preprocess set it, and logout and request
	 * stamping read it.
	 */
	private int  enterpriseId;

	public IdmpStreamSession(
			int sessionId,
			int serviceType,
			IdmpGateway gateway) {
		super(
				sessionId,
				serviceType, 
				gateway, 
				new IdmpProtocol());
	}

	/**
	 * Clears the cached codes after the parent's cleanup; enterpriseId is left as it was.
	 */
	public void finalize() {
		super.finalize();
		enterpriseCode = null;
		accessKey = null;
	}

	/**
	 * Order matters: enquire and timeout handling runs first, then the codes are loaded if needed,
	 * then per-version fields are filled, and requests are stamped before the parent's preprocess.
	 */
	public boolean preprocess(
			SimplePacket packet) {
		trace("<<<<<<<<",
				new StringBuffer().append("packet(")
				.append(IdmpPacketUtil.getName(packet.version))
				.append(",")
				.append(packet.sequence)
				.append(")")
				.toString());
		// Version 9 pauses the writer's enquire and -2147483639 resumes the reader's; postprocess
		// swaps reader and writer for the same two versions. Neither version gets the business
		// timeout refresh.
		if (packet.version == 9) {
			writer.pauseEnquire();
			writer.touch();
		} else if (packet.version == -2147483639) {
			reader.resumeEnquire();
			reader.touch();
		} else if (IdmpPacketUtil.isBusiness(packet.version)) {
			refreshTimeout();
			writer.touch();
		}
		// If either code is missing, both are reloaded here. A missing authentication or an empty
		// enterprise code logs an error and returns false, so the parent never sees the packet.
		if ((enterpriseCode == null) || 
				(accessKey == null)) {
			EnterpriseAuthenticate authenticate = 
				(ExtendedAuthenticate)getAuthentication();
			if (authenticate == null) {
				SimpleLogger.log(
						new StringBuffer()
						.append("IDMPStreamSession(")
						.append(getSessionName())
						.append(").preprocess : ")
						.append("fail to get authenticate !")
						.toString(), 
						-9223372028264841216L);
				return false;
			}
			enterpriseCode = 
				authenticate.getEnterpriseCode();
			if ((enterpriseCode == null) ||
					(enterpriseCode.length() <= 0)) {
				SimpleLogger.log(
						new StringBuffer()
						.append("IDMPStreamSession(")
						.append(getSessionName())
						.append(").preprocess : ")
						.append("invalid enterprise code !")
						.toString(),
						-9223372028264841216L);
				return false;
			}
			accessKey = 
				authenticate.getServiceCode();
			// A non-numeric code throws NumberFormatException out of preprocess; codes beyond int
			// range keep their low 32 bits.
			enterpriseId = 
				(int)Long.parseLong(enterpriseCode);
		}
		// Versions 3, 4, 5, 7 and 8 are each cast to their own class to set spNumber and
		// serviceNumber from the cache; other versions pass through unchanged.
		if (packet.version == 3) {
			IdmpService request = 
				(IdmpService)packet;
			request.spNumber = enterpriseCode;
			request.serviceNumber = accessKey;
		} else if (packet.version == 4) {
			IdmpCancelService cancelService = 
				(IdmpCancelService)packet;
			cancelService.spNumber = enterpriseCode;
			cancelService.serviceNumber = accessKey;
		}
		else if (packet.version == 5) {
			IdmpServiceConfirm confirm = 
				(IdmpServiceConfirm)packet;
			confirm.spNumber = enterpriseCode;
			confirm.serviceNumber = accessKey;	
		} else if (packet.version == 7) {
			IdmpUserService query = (IdmpUserService)packet;
			query.spNumber = enterpriseCode;
			query.serviceNumber = accessKey;
		} else if (packet.version == 8) {
			IdmpUserCancel cancel = (IdmpUserCancel)packet;
			cancel.spNumber = enterpriseCode;
			cancel.serviceNumber = accessKey;	
		}
		// Every request gets the cached enterprise id and a fresh timestamp, whether or not it was
		// filled in above.
		if (IdmpPacketUtil.isRequest(packet.version)) {
			IdmpPacket request = 
				(IdmpPacket)packet;
			request.enterpriseId = enterpriseId;
			request.timestamp = new Clock().getTimestamp();
		}
		return super.preprocess(
				packet);
	}

	/**
	 * Like preprocess, but it touches the reader for business packets and calls resetTimeout
	 * instead of refreshTimeout.
	 */
	public boolean postprocess(
			SimplePacket packet) {
		trace(">>>>>>>>",
				new StringBuffer().append("packet(")
				.append(IdmpPacketUtil.getName(packet.version))
				.append(",")
				.append(packet.sequence)
				.append(")")
				.toString());
		if (packet.version == 9) {
			reader.pauseEnquire();
			reader.touch();	
		} else if (packet.version == -2147483639) {
			writer.resumeEnquire();
			writer.touch();
		} else if (IdmpPacketUtil.isBusiness(packet.version)) {
			resetTimeout();
			reader.touch();	
		}
		return super.postprocess(
				packet);
	}

	public boolean isRequest(
			SimplePacket packet) {
		if (IdmpPacketUtil.isRequest(packet.version)) {
			return true;
		}
		return false;
	}

	public boolean isResponse(
			SimplePacket packet) {
		if (IdmpPacketUtil.isResponse(packet.version)) {
			return true;
		}
		return false;
	}

	/**
	 * Only versions 2 and -2147483646 count as special; every other version returns false.
	 */
	protected boolean isSpecial(
			SimplePacket packet) {
		if ((packet.version == 2) ||
				(packet.version == -2147483646)) {
			return true;
		}
		return false;
	}

	public boolean isExportable(
			SimplePacket packet) {
		// Same role-to-predicate mapping as the datagram session but with stream type codes. There
		// is no redundance shortcut, and types that are not listed return false.
		switch (getType()) {
		default:
			break;
		case 16842753:
			return IdmpPacketUtil.isReceiverPacket(packet.version);
		case 16842754:
			return IdmpPacketUtil.isSenderPacket(packet.version);
		case 16842755:
			return IdmpPacketUtil.isTransceiverPacket(packet.version);
		case 16908289:
			return IdmpPacketUtil.isReceiverPeerPacket(packet.version);
		case 16908290:
			return IdmpPacketUtil.isSenderPeerPacket(packet.version);
		case 16908291:
			return IdmpPacketUtil.isTransceiverPeerPacket(packet.version);
		}
		return false;
	}

	public boolean isImportable(
			SimplePacket packet) {
		// Mirror of isExportable with peer and plain predicates swapped; types that are not listed
		// return false.
		switch (getType()) {
		default:
			break;
		case 16842753:
			return IdmpPacketUtil.isReceiverPeerPacket(packet.version);
		case 16842754:
			return IdmpPacketUtil.isSenderPeerPacket(packet.version);
		case 16842755:
			return IdmpPacketUtil.isTransceiverPeerPacket(packet.version);
		case 16908289:
			return IdmpPacketUtil.isReceiverPacket(packet.version);
		case 16908290:
			return IdmpPacketUtil.isSenderPacket(packet.version);
		case 16908291:
			return IdmpPacketUtil.isTransceiverPacket(packet.version);
		}
		return false;
	}

	/**
	 * Loads and caches the codes, writes one IdmpBind and reads one packet back. The reply passes
	 * only if its version is the bind's version with the high bit set and its enterprise id,
	 * timestamp and sequence match the bind. A zero result marks the session authenticated. Every
	 * other path, including exceptions from the connection, is logged and returns false.
	 */
	public boolean login() {
		ExtendedAuthenticate authenticate = 
			(ExtendedAuthenticate)getAuthentication();
		if (authenticate == null) {
			SimpleLogger.log(
					new StringBuffer()
					.append("IDMPStreamSession(")
					.append(getSessionName())
					.append(").login : ")
					.append("fail to get authenticate !")
					.toString(), 
					-9223372028264841216L);
			return false;
		}
		enterpriseCode = 
			authenticate.getEnterpriseCode();
		if ((enterpriseCode == null) ||
				(enterpriseCode.length() <= 0)) {
			SimpleLogger.log(
					new StringBuffer()
					.append("IDMPStreamSession(")
					.append(getSessionName())
					.append(").login : ")
					.append("invalid enterprise code !")
					.toString(),
					-9223372028264841216L);
			return false;
		}
		accessKey = 
			authenticate.getServiceCode();

		IdmpBind login = 
			new IdmpBind(
					0);
		// enterpriseId is set before it is copied into the bind, so preprocess and logout later
		// reuse the same value.
		enterpriseId = 
			(int)Long.parseLong(enterpriseCode);
		login.enterpriseId = enterpriseId;
		login.timestamp = 
			new Clock().getTimestamp();
		// When the session is built only once data is available, the bind's sequence is pinned at
		// 1; otherwise it uses writer.getSequence().
		if (isBuildWhenDataAvailable()) {
			login.sequence = 1;
		} else {
			login.sequence = 
				writer.getSequence();
		}
		// Only role 3 may log in. Any other role from ServiceTypes.getRole is logged as an invalid
		// type and returns false before anything is written.
		switch (ServiceTypes.getRole(getType())) {
		default:
			SimpleLogger.log(
					new StringBuffer()
					.append("IDMPStreamSession(")
					.append(getSessionName())
					.append(").login : ")
					.append("invalid session type !")
					.toString(), 
					-9223372028264841216L);
			return false;
		case 3:
			break;
		}
		// Login type 1 is the only value that accept lets through.
		login.loginType =
			1;
		login.account = authenticate.getAccount();
		login.password = authenticate.getPassword();
		try {
			((IdmpProtocol)getConnection()).writePacket(
					login);
			// Exactly one packet is read as the reply; a null read is logged and fails the login.
			IdmpPacket response = 
				(IdmpPacket)((IdmpProtocol)getConnection()).readPacket();
			if (response == null) {
				SimpleLogger.log(
						new StringBuffer()
						.append("IDMPStreamSession(")
						.append(getSessionName())
						.append(").login : ")
						.append("fail to read packet !")
						.toString(), 
						-9223372028264841216L);
				return false;
			}
			// a response carries the request's version with the high bit set
			if ((login.version |
					0x80000000) !=
						response.version) {
				SimpleLogger.log(
						new StringBuffer()
						.append("IDMPStreamSession(")
						.append(getSessionName())
						.append(").login : ")
						.append("invalid bind response packet !")
						.toString(), 
						-9223372028264841216L);
				return false;
			}
			// The reply must match all three fields. A reply with the right version but sequence 5
			// against a bind sent with 6 is rejected.
			if ((login.enterpriseId != response.enterpriseId) ||
					(login.timestamp != response.timestamp) ||
					(login.sequence != response.sequence)) {
				SimpleLogger.log(
						new StringBuffer()
						.append("IDMPStreamSession(")
						.append(getSessionName())
						.append(").login : ")
						.append("sequence is not according to previous !")
						.toString(), 
						-9223372028264841216L);
				return false;
			}
			// The cast depends on the version check above. A nonzero result is turned into text by
			// StatusCodes for the log.
			IdmpGeneralResponse bindResponse = 
				(IdmpGeneralResponse)response;
			if (bindResponse.result != 
				0) {
				SimpleLogger.log(
						new StringBuffer()
						.append("IDMPStreamSession(")
						.append(getSessionName())
						.append(").login : ")
						.append(StatusCodes.describeResult(bindResponse.result))
						.append(" !")
						.toString(), 
						-9223372028264841216L);
				return false;
			}
			// The session becomes authenticated only after the version, echo and result checks
			// have all passed.
			setAuthenticated(
					true);
			return true;
		} catch (Exception ex) {
			SimpleLogger.log(
					new StringBuffer()
					.append("IDMPStreamSession(")
					.append(getSessionName())
					.append(").login : ")
					.append(ex.getMessage())
					.toString(), 
					-9223372028264841216L);
		}
		SimpleLogger.log(
				new StringBuffer()
				.append("IDMPStreamSession(")
				.append(getSessionName())
				.append(").login : ")
				.append("unexpected exit !")
				.toString(), 
				-9223372028264841216L);
		return false;
	}

	/**
	 * Reloads the two codes but not enterpriseId, which stays as the last bind or preprocess set
	 * it. It writes one IdmpUnbind with the writer's sequence and reads one reply that must carry
	 * the high-bit version and match enterprise id, timestamp and sequence. Success clears the
	 * authenticated flag, and no result field is checked.
	 */
	public boolean logout() {
		EnterpriseAuthenticate authenticate = 
			(ExtendedAuthenticate)getAuthentication();
		if (authenticate == null) {
			SimpleLogger.log(
					new StringBuffer()
					.append("IDMPStreamSession(")
					.append(getSessionName())
					.append(").logout : ")
					.append("fail to get authenticate !")
					.toString(), 
					-9223372028264841216L);
			return false;
		}
		enterpriseCode = 
			authenticate.getEnterpriseCode();
		accessKey = 
			authenticate.getServiceCode();

		IdmpUnbind unbind = 
			new IdmpUnbind(
					0);
		unbind.enterpriseId = enterpriseId;
		unbind.timestamp = 
			new Clock().getTimestamp();
		// The reply's sequence must match this value exactly, so it is read once and kept in the
		// packet.
		unbind.sequence = 
			writer.getSequence();
		try {
			((IdmpProtocol)getConnection()).writePacket(
					unbind);
			IdmpPacket response = 
				(IdmpPacket)((IdmpProtocol)getConnection()).readPacket();
			if (response == null) {
				SimpleLogger.log(
						new StringBuffer()
						.append("IDMPStreamSession(")
						.append(getSessionName())
						.append(").logout : ")
						.append("fail to read packet !")
						.toString(), 
						-9223372028264841216L);
				return false;
			}
			// Same high-bit version rule as the bind check in login.
			if ((unbind.version |
					0x80000000) !=
						response.version) {
				SimpleLogger.log(
						new StringBuffer()
						.append("IDMPStreamSession(")
						.append(getSessionName())
						.append(").logout : ")
						.append("invalid unbind response packet !")
						.toString(), 
						-9223372028264841216L);
				return false;
			}
			if ((unbind.enterpriseId != response.enterpriseId) ||
					(unbind.timestamp != response.timestamp) ||
					(unbind.sequence != response.sequence)) {
				SimpleLogger.log(
						new StringBuffer()
						.append("IDMPStreamSession(")
						.append(getSessionName())
						.append(").logout : ")
						.append("sequence is not according to previous !")
						.toString(), 
						-9223372028264841216L);
				return false;
			}
			setAuthenticated(
					false);
			return true;
		} catch (Exception ex) {
			SimpleLogger.log(
					new StringBuffer()
					.append("IDMPStreamSession(")
					.append(getSessionName())
					.append(").logout : ")
					.append(ex.getMessage())
					.toString(), 
					-9223372028264841216L);
		}
		SimpleLogger.log(
				new StringBuffer()
				.append("IDMPStreamSession(")
				.append(getSessionName())
				.append(").logout : ")
				.append("unexpected exit !")
				.toString(), 
				-9223372028264841216L);
		return false;
	}

	/**
	 * Acts as the answering side of a bind. It reads one packet, requires version 1 and login type
	 * 1, and forces the session type. It then writes an IdmpBindResponse that repeats the bind's
	 * sequence, enterprise id and timestamp, and marks the session authenticated only when the
	 * result is 0.
	 */
	public boolean accept() {
		try {
			SimplePacket response = 
				(IdmpPacket)((IdmpProtocol)getConnection()).readPacket();
			if (response == null) {
				SimpleLogger.log(
						new StringBuffer()
						.append("IDMPStreamSession(")
						.append(getSessionName())
						.append(").accept : ")
						.append("fail to read packet !")
						.toString(), 
						-9223372028264841216L);
				return false;
			}
			// Any first packet other than version 1 ends accept with no response written.
			if (response.version != 1) {
				SimpleLogger.log(
						new StringBuffer()
						.append("IDMPStreamSession(")
						.append(getSessionName())
						.append(").accept : ")
						.append("invalid bind packet !")
						.toString(), 
						-9223372028264841216L);
				return false;
			}
			IdmpBind login = 
				(IdmpBind)response;
			switch (login.loginType) {
			default:
				SimpleLogger.log(
						new StringBuffer()
						.append("IDMPStreamSession(")
						.append(getSessionName())
						.append(").accept : ")
						.append("invalid login type !")
						.toString(), 
						-9223372028264841216L);
				return false;
			case 1:
				break;
			}
			// The type is forced before the limit check, so the limit is counted against 16908291
			// whatever type the session was created with.
			setType(
					16908291);

			// The response takes the bind's sequence, and below its enterprise id and timestamp,
			// so the peer can match the reply against its bind.
			IdmpBindResponse status = new IdmpBindResponse(
					login.sequence);
			status.enterpriseId = login.enterpriseId;
			status.timestamp = login.timestamp;
			// When the gateway's limit for this family and type is reached, result 2 is sent and
			// the codes are not loaded; otherwise the result stays as the constructor set it.
			if (((StreamGateway)getGateway()).isSessionLimitReached(
					getFamily(), getType())) {
				status.result = 
					2;
			} else {
				EnterpriseAuthenticate authenticate = 
					(ExtendedAuthenticate)getAuthentication();
				// A missing authentication is not an error here: the bind is still answered, and
				// the cached fields keep their previous values. An empty enterprise code returns
				// false before any response is written.
				if (authenticate != null) {
					enterpriseCode = 
						authenticate.getEnterpriseCode();
					if ((enterpriseCode == null) ||
							(enterpriseCode.length() <= 0)) {
						SimpleLogger.log(
								new StringBuffer()
								.append("IDMPStreamSession(")
								.append(getSessionName())
								.append(").accept : ")
								.append("invalid enterprise code !")
								.toString(), 
								-9223372028264841216L);
						return false;
					}
					accessKey = 
						authenticate.getServiceCode();
					enterpriseId = 
						(int)Long.parseLong(enterpriseCode);
				}
			}
			((IdmpProtocol)getConnection()).writePacket(
					status);
			// The status is written before this check, so a refused peer still receives its result
			// before accept returns false.
			if (status.result != 
				0) {
				SimpleLogger.log(
						new StringBuffer()
						.append("IDMPStreamSession(")
						.append(getSessionName())
						.append(").accept : ")
						.append("invalid status(")
						.append(status.result)
						.append(") !")
						.toString(), 
						-9223372028264841216L);
				return false;
			}
			setAuthenticated(
					true);
			return true;
		} catch (Exception ex) {
			SimpleLogger.log(
					new StringBuffer()
					.append("IDMPStreamSession(")
					.append(getSessionName())
					.append(").accept : ")
					.append(ex.getMessage())
					.toString(), 
					-9223372028264841216L);
		}
		SimpleLogger.log(
				new StringBuffer()
				.append("IDMPStreamSession(")
				.append(getSessionName())
				.append(").accept : ")
				.append("unexpected exit !")
				.toString(), 
				-9223372028264841216L);
		return false;
	}

	/**
	 * Writes an IdmpActiveTest through the session's own writePacket, tagged with a PacketInfo
	 * holding msgId -1, the session id as status and the type description as text. It then returns
	 * the parent's isLoggedIn result; no reply to the test is read here.
	 */
	public boolean isLoggedIn() {
		SimplePacket packet = 
			new IdmpActiveTest(
					0);
		PacketInfo info = new PacketInfo();
		info.setMsgId(-1);
		info.setStatus(getSessionId());
		info.setText(
				ServiceTypes.describe(getType()));
		info.setPriority(
				0);
		packet.setInfo(info);
		writePacket(packet);
		return super.isLoggedIn();
	}

}
