/*
 * Runs one session of the SMIAS protocol over a stream connection, on either side: login binds
 * outward as a client, accept answers a peer's bind, and logout sends a terminate. Once bound,
 * packets pass through preprocess or postprocess, which trace them, keep the reader and writer
 * enquiry timers in step with active-test traffic, and rewrite submit and deliver fields using the
 * account, service code and prefix captured at bind time. isExportable and isImportable decide by
 * session type which command ids may cross the session, and isLoggedIn sends an active test before
 * asking the superclass.
 */
package com.zalrelia.session.smias;

import com.zalrelia.SimpleLogger;
import com.zalrelia.connection.SmiasProtocol;
import com.zalrelia.gateway.smias.SmiasGateway;
import com.zalrelia.gateway.stream.StreamGateway;
import com.zalrelia.packet.PacketInfo;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.packet.smias.SmiasActiveTestPacket;
import com.zalrelia.packet.smias.SmiasBindPacket;
import com.zalrelia.packet.smias.SmiasBindResponsePacket;
import com.zalrelia.packet.smias.SmiasDeliverPacket;
import com.zalrelia.packet.smias.SmiasErrorCodes;
import com.zalrelia.packet.smias.SmiasPacket;
import com.zalrelia.packet.smias.SmiasPacketTypes;
import com.zalrelia.packet.smias.SmiasSubmitPacket;
import com.zalrelia.packet.smias.SmiasTerminatePacket;
import com.zalrelia.security.Account;
import com.zalrelia.security.SmiasAuthenticate;
import com.zalrelia.session.ServiceTypes;
import com.zalrelia.session.packet.AsynchronousSession;

public class SmiasStreamSession
	extends AsynchronousSession
{
	/**
	 * Hands the two ints and the gateway to the superclass with a new SmiasProtocol; the
	 * handshakes below cast getConnection() to SmiasProtocol, so the connection must be of that
	 * type.
	 */
	public SmiasStreamSession(int i,int j, SmiasGateway smiasgateway)
	{
		super(i, j, smiasgateway,new SmiasProtocol());
	}
	
	/**
	 * Drops the bind-time strings after superclass cleanup; a session used after this would stamp
	 * submits with a null spId and skip all prefix and service-code rewriting.
	 */
	public void finalize(){
		super.finalize();
		
		account = null;
		serviceCode = null;
		prefix = null;
		
	}
	
	public boolean preprocess(SimplePacket simplepacket){
		trace("<<<<<<<<","packet(" + SmiasPacketTypes.commandName(simplepacket.version) + "," + simplepacket.sequence + ")");
		// 8: active test, -2147483640: active test response
		if(simplepacket.version == 8){
			writer.pauseEnquire();
			writer.touch();
		}else if(simplepacket.version == -2147483640){
			reader.resumeEnquire();
			reader.touch();
		}else if(SmiasPacketTypes.isMessageCommand(simplepacket.version)){
			refreshTimeout();
			writer.touch();
		}
		// submit
		if(simplepacket.version == 4){
			SmiasSubmitPacket submit = (SmiasSubmitPacket)simplepacket;
			submit.spId = account;
			// The configured service code replaces the packet's service type only when that type
			// is empty or does not begin with the code; e.g. code "AB" keeps "ABX" but turns "CD"
			// into "AB".
			if(serviceCode != null && serviceCode.length() > 0){
				if(submit.serviceType == null || submit.serviceType.length() <= 0 || !submit.serviceType.startsWith(serviceCode))
					submit.serviceType = serviceCode;
			}
			// Strips the prefix from each matching destination in place, e.g. prefix "ab" turns
			// "ab123" into "123" and leaves "cd123" and null entries untouched; postprocess adds
			// the same prefix back to deliver destinations.
			if(prefix != null && prefix.length() > 0){
				if(submit.destinationAddresses != null && submit.destinationAddresses.length > 0){
					for(int i=0; i<submit.destinationAddresses.length; i++){
						String destination = submit.destinationAddresses[i];
						if(destination != null && destination.startsWith(prefix))
							submit.destinationAddresses[i] = destination.substring(prefix.length());
					}
				}
			}
			// An empty or missing body is replaced with placeholder text under data coding 0, and
			// smLength is recomputed from those bytes so the length field matches the content.
			if(submit.shortMessage == null || submit.shortMessage.length <= 0){
				submit.dataCoding = 0;
				submit.shortMessage = "(No Content)".getBytes();
				submit.smLength = submit.shortMessage.length;
			}
		}
		return super.preprocess(simplepacket);
	}
	
	/**
	 * Mirror of preprocess: active-test handling swaps the roles of reader and writer, message
	 * commands reset rather than refresh the timeout, and the reader is touched.
	 */
	public boolean postprocess(SimplePacket simplepacket){
		trace(">>>>>>>>","packet(" + SmiasPacketTypes.commandName(simplepacket.version) + "," + simplepacket.sequence + ")");
		if(simplepacket.version == 8){
			reader.pauseEnquire();
			reader.touch();
		}else if(simplepacket.version == -2147483640){
			writer.resumeEnquire();
			writer.touch();
		}else if(SmiasPacketTypes.isMessageCommand(simplepacket.version)){
			resetTimeout();
			reader.touch();
		}
		// Deliver packets get the prefix prepended to a non-empty destination address; a null or
		// empty address is left as is.
		if(prefix != null && prefix.length() > 0){
			// deliver
			if(simplepacket.version == 5){
				SmiasDeliverPacket deliver = (SmiasDeliverPacket)simplepacket;
				String str = deliver.destinationAddress;
				if(str != null && str.length() > 0)
					deliver.destinationAddress = prefix + str;
			}
		}
		return super.postprocess(simplepacket);
	}
	
	/**
	 * Matches command id 2 and its response id 2 | 0x80000000 = -2147483646; every other id is not
	 * special.
	 */
	protected boolean isSpecial(SimplePacket simplepacket){
		if(simplepacket.version != 2 && simplepacket.version != -2147483646)
			return false;
		return true;
	}
	
	/**
	 * The six session types form two groups of three that mirror each other: a type in one group
	 * exports exactly the command class its partner in the other group imports, e.g. 16842753
	 * exports receive commands and 16908289 imports them. Any other type exports nothing.
	 */
	public boolean isExportable(SimplePacket simplepacket){
		switch(getType()){
			case 16842753:
				return SmiasPacketTypes.isReceiveCommand(simplepacket.version);
			case 16842754:
				return SmiasPacketTypes.isSubmitOrQueryCommand(simplepacket.version);
			case 16842755:
				return SmiasPacketTypes.isBidirectionalCommand(simplepacket.version);
			case 16908289:
				return SmiasPacketTypes.isDeliverCommand(simplepacket.version);
			case 16908290:
				return SmiasPacketTypes.isTransmitCommand(simplepacket.version);
			case 16908291:
				return SmiasPacketTypes.isTransceiveCommand(simplepacket.version);
		}
		return false;
	}
	
	/**
	 * Import side of the mirrored table in isExportable; an unlisted session type imports nothing.
	 */
	public boolean isImportable(SimplePacket simplepacket){
		switch(getType()){
			case 16842753:
				return SmiasPacketTypes.isDeliverCommand(simplepacket.version);
			case 16842754:
				return SmiasPacketTypes.isTransmitCommand(simplepacket.version);
			case 16842755:
				return SmiasPacketTypes.isTransceiveCommand(simplepacket.version);
			case 16908289:
				return SmiasPacketTypes.isReceiveCommand(simplepacket.version);
			case 16908290:
				return SmiasPacketTypes.isSubmitOrQueryCommand(simplepacket.version);
			case 16908291:
				return SmiasPacketTypes.isBidirectionalCommand(simplepacket.version);
		}
		return false;
	}
	
	public boolean isRequest(SimplePacket simplepacket){
		if(SmiasPacketTypes.isRequestId(simplepacket.version))
			return true;
		return false;
	}
	
	public boolean isResponse(SimplePacket simplepacket){
		if(SmiasPacketTypes.isResponseId(simplepacket.version))
			return true;
		return false;
	}
	
	/**
	 * Client-side bind: caches the authentication's enterprise code, service code and prefix for
	 * later packet rewriting, sends a bind, and reads one reply directly from the connection. Any
	 * failure is logged and returns false without marking the session authenticated.
	 */
	public boolean login(){
		SmiasAuthenticate authentication = (SmiasAuthenticate)getAuthentication();
		if(authentication == null){
			SimpleLogger.log("SMIASStreamSession(" + getName2() + ").login : fail to get authenticate !", -9223372028264841216L);
			return false;
		}
		account = authentication.getEnterpriseCode();
		serviceCode = authentication.getServiceCode();
		prefix = authentication.getPrefix();
		
		// The digest below is derived from this seconds-based timestamp, so both fields describe
		// the same moment.
		SmiasBindPacket bindpacket = new SmiasBindPacket(0);
		bindpacket.timestamp = (int) (System.currentTimeMillis() / 1000);
		bindpacket.protocolVersion = 18;
		// Session roles 1, 2 and 3 map to bind types 0, 1 and 2; any other role aborts before
		// anything is sent.
		switch(ServiceTypes.getRole(getType())){
			case 1:
				bindpacket.bindType = 0;
				break;
			case 2:
				bindpacket.bindType = 1;
				break;
			case 3:
				bindpacket.bindType = 2;
				break;
			default:
				SimpleLogger.log("SMIASStreamSession(" + getName2() + ").login : invalid session type !", -9223372028264841216L);
				return false;
		}
		bindpacket.account = authentication.getEnterpriseCode();
		bindpacket.digest = authentication.authenticate(bindpacket.timestamp);
		
		// The bind's sequence is fixed at 1 when the session builds on data availability and
		// otherwise comes from the writer; the reply is checked against whichever value is chosen.
		if(isBuildWhenDataAvailable())
			bindpacket.sequence = 1;
		else
			bindpacket.sequence = writer.getSequence();
		if(!bindpacket.isValid()){
			SimpleLogger.log("SMIASStreamSession(" + getName2() + ").login : invalid SMIAS connect !", -9223372028264841216L);
			return false;
		}
		try{
			((SmiasProtocol)getConnection()).writePacket(bindpacket);
			SimplePacket smiaspacket = (SmiasPacket)((SmiasProtocol)getConnection()).readPacket();
			if(smiaspacket == null){
				SimpleLogger.log("SMIASStreamSession(" + getName2() + ").login : fail to read packet !", -9223372028264841216L);
				return false;
			}
			// A valid reply carries the bind's command id with the high bit set and the same
			// sequence; only then is its status read, and any nonzero status is described and
			// rejected.
			if((bindpacket.version | 0x80000000) != smiaspacket.version){
				SimpleLogger.log("SMIASStreamSession(" + getName2() + ").login : invalid connect response packet !", -9223372028264841216L);
				return false;
			}
			if(bindpacket.sequence != smiaspacket.sequence){
				SimpleLogger.log("SMIASStreamSession(" + getName2() + ").login : sequence is not according to previous !", -9223372028264841216L);
				return false;
			}
			SmiasPacket bindrespacket = (SmiasBindResponsePacket)smiaspacket;
			if(bindrespacket.commandStatus != 0){
				SimpleLogger.log("SMIASStreamSession(" + getName2() + ").login : " + SmiasErrorCodes.describe(bindrespacket.commandStatus) + " !", -9223372028264841216L);
				return false;
			}
			setAuthenticated(true);
			return true;
		}catch(Exception exception){
			SimpleLogger.log("SMIASStreamSession(" + getName2() + ").login : " + exception.getMessage(), -9223372028264841216L);
			SimpleLogger.log("SMIASStreamSession(" + getName2() + ").login : unexpected exit !", -9223372028264841216L);
			return false;
		}
	}
	
	/**
	 * Sends a terminate on the writer's next sequence and accepts only a reply with the
	 * high-bit-set command id and matching sequence, clearing the authenticated flag on success;
	 * the reply's status is not checked.
	 */
	public boolean logout(){
		SimplePacket smiaspacket = new SmiasTerminatePacket(0);
		smiaspacket.sequence = writer.getSequence();
		try{
			((SmiasProtocol)getConnection()).writePacket(smiaspacket);
			SimplePacket smiaspacket1 = (SmiasPacket)((SmiasProtocol)getConnection()).readPacket();
			if(smiaspacket1 == null){
				SimpleLogger.log("SMIASStreamSession(" + getName2() + ").logout : fail to read packet !", -9223372028264841216L);
				return false;
			}
			if((smiaspacket.version | 0x80000000) != smiaspacket1.version){
				SimpleLogger.log("SMIASStreamSession(" + getName2() + ").logout : invalid terminate response packet !", -9223372028264841216L);
				return false;
			}
			if(smiaspacket.sequence != smiaspacket1.sequence){
				SimpleLogger.log("SMIASStreamSession(" + getName2() + ").logout : sequence is not according to previous !", -9223372028264841216L);
				return false;
			}
			setAuthenticated(false);
			return true;
		}catch(Exception exception){
			SimpleLogger.log("SMIASStreamSession(" + getName2() + ").logout : " + exception.getMessage(), -9223372028264841216L);
			SimpleLogger.log("SMIASStreamSession(" + getName2() + ").logout : unexpected exit !", -9223372028264841216L);
			return false;
		}
	}
	
	/**
	 * Server-side bind: reads one packet, requires a connect (id 1), and sets the session type
	 * from its bind type, 0, 1 and 2 giving 16908289, 16908290 and 16908291. The bind response
	 * reuses the request's sequence.
	 */
	public boolean accept(){
		try{
			SimplePacket smiaspacket = (SmiasPacket)((SmiasProtocol)getConnection()).readPacket();
			if(smiaspacket == null){
				SimpleLogger.log("SMIASStreamSession(" + getName2() + ").accept : fail to read packet !", -9223372028264841216L);
				return false;
			}
			// connect
			if(smiaspacket.version != 1){
				SimpleLogger.log("SMIASStreamSession(" + getName2() + ").accept : invalid connect packet !", -9223372028264841216L);
				return false;
			}
			switch(((SmiasBindPacket)smiaspacket).bindType){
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
					SimpleLogger.log("SMIASStreamSession(" + getName2() + ").accept : invalid bind type !", -9223372028264841216L);
					return false;
			}
			SmiasPacket smiaspacket1 = new SmiasBindResponsePacket(smiaspacket.sequence);
			// When the gateway reports the session limit for this family and type, the response
			// goes out with status 20 and accept returns false; otherwise only the prefix is taken
			// from the authentication, so account and serviceCode stay unset on this side.
			if(((StreamGateway)getGateway()).isSessionLimitReached(getFamily(), getType()))
				smiaspacket1.commandStatus = 20;
			else{
				Account account = (SmiasAuthenticate)getAuthentication();
				if(account != null)
					prefix = account.getPrefix();
			}
			((SmiasProtocol)getConnection()).writePacket(smiaspacket1);
			if(smiaspacket1.commandStatus != 0){
				SimpleLogger.log("SMIASStreamSession(" + getName2() + ").accept : invalid status(" + smiaspacket1.commandStatus + ") !", -9223372028264841216L);
				return false;
			}
			setAuthenticated(true);
			return true;
		}catch(Exception exception){
			SimpleLogger.log("SMIASStreamSession(" + getName2() + ").accept : " + exception.getMessage(), -9223372028264841216L);
			SimpleLogger.log("SMIASStreamSession(" + getName2() + ").accept : unexpected exit !", -9223372028264841216L);
			return false;
		}
	}
	
	/**
	 * Writes an active test through the session's own writePacket, with info carrying msg id -1,
	 * the session id as status, the described session type as text and priority 0, then returns
	 * the superclass's answer without waiting for a reply.
	 */
	public boolean isLoggedIn(){
		SimplePacket smiaspacket = new SmiasActiveTestPacket(0);
	    PacketInfo packetinfo = new PacketInfo();
	    packetinfo.setMsgId(-1);
	    packetinfo.setStatus(getSessionId());
	    packetinfo.setText(ServiceTypes.describe(getType()));
	    packetinfo.setPriority(0);
	    smiaspacket.setInfo(packetinfo);
	    writePacket(smiaspacket);
		return super.isLoggedIn();
	}
	
	/**
	 * Enterprise code from login, written as spId into submits.
	 */
	private String account;
	/**
	 * Service code from login that replaces non-matching submit service types.
	 */
	private String serviceCode;
	/**
	 * Destination prefix stripped from submits and added to delivers; set by both login and
	 * accept.
	 */
	private String prefix;
}
