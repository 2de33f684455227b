/*
 * Runs the IDMP protocol over a datagram connection and stamps outgoing packets with the
 * enterprise identity before the parent's preprocess. The enterprise code and service code are
 * read from the session's authentication on the first preprocess that finds either one null. They
 * are cached in fields that later calls reuse. Business packets refresh the timeout and touch the
 * writer in preprocess, and reset the timeout and touch the reader in postprocess. The export and
 * import filters choose packets by session type, and the import filter uses the peer predicate
 * wherever the export filter uses the plain one.
 */
package com.zalrelia.session.idmp;

import com.zalrelia.Clock;
import com.zalrelia.SimpleLogger;
import com.zalrelia.connection.IdmpConnection;
import com.zalrelia.gateway.idmp.IdmpGateway;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.packet.idmp.IdmpService;
import com.zalrelia.packet.idmp.IdmpCancelService;
import com.zalrelia.packet.idmp.IdmpPacketUtil;
import com.zalrelia.packet.idmp.IdmpPacket;
import com.zalrelia.packet.idmp.IdmpServiceConfirm;
import com.zalrelia.packet.idmp.IdmpUserCancel;
import com.zalrelia.packet.idmp.IdmpUserService;
import com.zalrelia.security.EnterpriseAuthenticate;
import com.zalrelia.security.ExtendedAuthenticate;
import com.zalrelia.session.ServiceTypes;
import com.zalrelia.session.packet.AsynchronizeDatagramSession;

public class IdmpDatagramSession 
extends AsynchronizeDatagramSession {

	/**
	 * Both codes are cached from the authentication; if either is null, the next preprocess
	 * reloads both of them.
	 */
	private String  enterpriseCode;
	private String accessKey;
	/**
	 * Numeric form of enterpriseCode narrowed to int; it stays 0 until the codes are loaded.
	 */
	private int  enterpriseId;

	public IdmpDatagramSession(
			int sessionId,
			int serviceType,
			IdmpGateway gateway) {
		super(
				sessionId,
				serviceType, 
				gateway, 
				new IdmpConnection());
	}

	/**
	 * Clears the cached codes after the parent's cleanup, so a later preprocess would load them
	 * again.
	 */
	public void finalize() {
		super.finalize();
		enterpriseCode = null;
		accessKey = null;
	}

	public boolean preprocess(
			SimplePacket packet) {
		// The trace tag differs from the one in postprocess, so the log shows which path a packet
		// took, with its protocol name and sequence.
		trace("<<<<<<<<",
				new StringBuffer().append("packet(")
				.append(IdmpPacketUtil.getName(packet.version))
				.append(",")
				.append(packet.sequence)
				.append(")")
				.toString());
		// Only business packets refresh the timeout and touch the writer; every other version
		// leaves both alone.
		if (IdmpPacketUtil.isBusiness(packet.version)) {
			refreshTimeout();
			writer.touch();
		}	
		// If either code is missing, both are reloaded. A missing authentication or an empty
		// enterprise code logs an error and returns false without calling the parent.
		if ((enterpriseCode == null) || 
				(accessKey == null)) {
			EnterpriseAuthenticate authenticate = 
				(ExtendedAuthenticate)getAuthentication();
			if (authenticate == null) {
				SimpleLogger.log(
						new StringBuffer()
						.append("IDMPDatagramSession(")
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
						.append("IDMPDatagramSession(")
						.append(getSessionName())
						.append(").preprocess : ")
						.append("invalid enterprise code !")
						.toString(),
						-9223372028264841216L);
				return false;
			}
			accessKey = 
				authenticate.getServiceCode();
			// Long.parseLong throws NumberFormatException on a non-numeric code. A value beyond
			// int range keeps only its low 32 bits, e.g. 4294967297 becomes 1.
			enterpriseId = 
				(int)Long.parseLong(enterpriseCode);
		}
		// Versions 3, 4, 5, 7 and 8 each carry spNumber and serviceNumber fields, so each is cast
		// to its own class and given the cached codes; other versions pass through unchanged.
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
		// Every request version, including those filled in above, also gets the enterprise id and
		// a timestamp from a new Clock taken at this moment.
		if (IdmpPacketUtil.isRequest(packet.version)) {
			IdmpPacket request = 
				(IdmpPacket)packet;
			request.enterpriseId = enterpriseId;
			request.timestamp = new Clock().getTimestamp();
		}
		return super.preprocess(
				packet);
	}

	public boolean postprocess(
			SimplePacket packet) {
		trace(">>>>>>>>",
				new StringBuffer().append("packet(")
				.append(IdmpPacketUtil.getName(packet.version))
				.append(",")
				.append(packet.sequence)
				.append(")")
				.toString());
		// Here business packets call resetTimeout rather than refreshTimeout, and they touch the
		// reader rather than the writer.
		if (IdmpPacketUtil.isBusiness(packet.version)) {
			resetTimeout();
			reader.touch();
		}
		return super.postprocess(
				packet);
	}

	/**
	 * Classification looks only at the version through IdmpPacketUtil; the packet's class is not
	 * consulted.
	 */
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

	public boolean isExportable(
			SimplePacket packet) {
		// Redundance types accept every packet before the type switch is reached.
		if (ServiceTypes.isRedundance(getType())) {
			return true;
		}
		// Each listed type maps to its role predicate on the version. Types that are not listed
		// fall through to true.
		switch (getType()) {
		default:
			break;
		case 33619969:
			return IdmpPacketUtil.isReceiverPacket(packet.version);
		case 33619970:
			return IdmpPacketUtil.isSenderPacket(packet.version);
		case 33619971:
			return IdmpPacketUtil.isTransceiverPacket(packet.version);
		case 33685505:
			return IdmpPacketUtil.isReceiverPeerPacket(packet.version);
		case 33685506:
			return IdmpPacketUtil.isSenderPeerPacket(packet.version);
		case 33685507:
			return IdmpPacketUtil.isTransceiverPeerPacket(packet.version);
		}
		return true;
	}

	public boolean isImportable(
			SimplePacket packet) {
		// Mirror of isExportable: each type uses the peer predicate where export uses the plain
		// one, and the reverse. Types that are not listed also return true.
		if (ServiceTypes.isRedundance(getType())) {
			return true;
		}
		switch (getType()) {
		default:
			break;
		case 33619969:
			return IdmpPacketUtil.isReceiverPeerPacket(packet.version);
		case 33619970:
			return IdmpPacketUtil.isSenderPeerPacket(packet.version);
		case 33619971:
			return IdmpPacketUtil.isTransceiverPeerPacket(packet.version);
		case 33685505:
			return IdmpPacketUtil.isReceiverPacket(packet.version);
		case 33685506:
			return IdmpPacketUtil.isSenderPacket(packet.version);
		case 33685507:
			return IdmpPacketUtil.isTransceiverPacket(packet.version);
		}
		return true;
	}

}
