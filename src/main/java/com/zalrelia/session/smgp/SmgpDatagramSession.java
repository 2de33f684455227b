/*
 * Adapts the asynchronous datagram session to SMGP packets by giving it an SmgpCodec and hooking
 * both packet paths. preprocess and postprocess first update keep-alive state on the shared reader
 * and writer. preprocess then rewrites submit addresses and content, and postprocess rewrites and
 * validates deliver addresses. Both use the service code and prefix that login or accept copied
 * from the SmgpAuthenticate, so while those fields are null the matching rewrites are skipped.
 * isExportable and isImportable decide, per session type, which command ids may pass in each
 * direction.
 */
package com.zalrelia.session.smgp;

import com.zalrelia.SimpleLogger;
import com.zalrelia.connection.SmgpCodec;
import com.zalrelia.gateway.smgp.SmgpGateway;
import com.zalrelia.packet.PacketInfo;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.packet.smgp.ActiveTestRequest;
import com.zalrelia.packet.smgp.CommandId;
import com.zalrelia.packet.smgp.Deliver;
import com.zalrelia.packet.smgp.Submit;
import com.zalrelia.security.SmgpAuthenticate;
import com.zalrelia.session.ServiceTypes;
import com.zalrelia.session.packet.AsynchronizeDatagramSession;

public class SmgpDatagramSession
	extends AsynchronizeDatagramSession {
	
	/**
	 * Passes i, j and the gateway unchanged to the base class, together with a new SmgpCodec for
	 * each session.
	 */
	public SmgpDatagramSession(int i,int j, SmgpGateway smgpgateway)
	{
		super(i, j, smgpgateway,new SmgpCodec());
	}
	
	/**
	 * Drops the three credential-derived values once the base class has finished its own teardown.
	 */
	public void finalize(){
		super.finalize();
		
		account = null;
		serviceCode = null;
		prefix = null;
		
	}
	
	/**
	 * Updates keep-alive bookkeeping and, for a submit, normalises its fields before the base
	 * class sees it; the result is the base class's.
	 */
	public boolean preprocess(SimplePacket simplepacket){
		trace("<<<<<<<<","packet(" + CommandId.commandName(simplepacket.version) + "," + simplepacket.sequence + ")");
		// 4: active test, -2147483644: active test response
		if(simplepacket.version == 4)
		{
			writer.pauseEnquire();
			writer.touch();
		}
		else if(simplepacket.version == -2147483644)
		{
			reader.resumeEnquire();
			reader.touch();
		}
		else if(CommandId.isMessageCommand(simplepacket.version))
		{
			refreshTimeout();
			writer.touch();
		}
		// submit
		if(simplepacket.version == 2){
			Submit submit = (Submit)simplepacket;
			// When a service code is configured, a source id that is null, empty or not starting
			// with it is replaced by the bare code; e.g. with code 10001, source 999 becomes 10001
			// and 100015 is kept.
			if(serviceCode != null && serviceCode.length() > 0){
				if(submit.srcTermId == null || submit.srcTermId.length() <= 0 || !submit.srcTermId.startsWith(serviceCode))
					submit.srcTermId = serviceCode;
			}
			// Runs after the service-code step, so a replaced source also gains 118: 10001 becomes
			// 11810001, while a source already starting with 118 is kept and a null source stays
			// null.
			if(submit.srcTermId != null && !submit.srcTermId.startsWith("118"))
				submit.srcTermId = "118" + submit.srcTermId;
			// Strips the prefix in place from each destination that starts with it; e.g. prefix 86
			// turns 86123 into 123, and null or non-matching entries are untouched.
			if(prefix != null && prefix.length() > 0){
				if(submit.destTermIds != null && submit.destTermIds.length > 0){
					for(int i=0; i<submit.destTermIds.length; i++){
						String destination = submit.destTermIds[i];
						if(destination != null && destination.startsWith(prefix))
							submit.destTermIds[i] = destination.substring(prefix.length());
					}
				}
			}
			// An absent or empty body becomes the text (No Content) with format 0, and msgLength
			// is recomputed so the length field matches the new bytes.
			if(submit.msgContent == null || submit.msgContent.length <= 0){
				submit.msgFmt = 0;
				submit.msgContent = "(No Content)".getBytes();
				submit.msgLength = submit.msgContent.length;
			}
		}
		return super.preprocess(simplepacket);
	}
	
	/**
	 * Mirrors preprocess for the other direction: reader and writer swap roles in the keep-alive
	 * branches, and message commands reset the timeout rather than refresh it.
	 */
	public boolean postprocess(SimplePacket simplepacket){
		trace(">>>>>>>>","packet(" + CommandId.commandName(simplepacket.version) + "," + simplepacket.sequence + ")");
		if(simplepacket.version == 4)
		{
			reader.pauseEnquire();
			reader.touch();
		}
		else if(simplepacket.version == -2147483644)
		{
			writer.resumeEnquire();
			writer.touch();
		}
		else if(CommandId.isMessageCommand(simplepacket.version))
		{
			resetTimeout();
			reader.touch();
		}
		// deliver
		if(simplepacket.version == 3){
			Deliver deliver = (Deliver)simplepacket;
			// Puts the prefix back in front of a non-empty source, reversing the stripping done on
			// submit destinations; e.g. prefix 86 and source 123 give 86123.
			if(prefix != null && prefix.length() > 0){
				String str = deliver.srcTermId;
				if(str != null && str.length() > 0)
					deliver.srcTermId = prefix + str;
			}
			// A leading 118 is removed, and what remains must start with the service code, or
			// anything passes when no code is set. With code 10001, 11810001 becomes 10001, while
			// 11820002 gets errorCode 39 and keeps its original destination.
			String str = deliver.destTermId;
			if(str != null && str.length() > 0){
				if(str.startsWith("118"))
					str = str.substring(3);
				if(serviceCode == null || str.startsWith(serviceCode))
					deliver.destTermId = str;
				else
					deliver.errorCode = 39;
			}
			else{
				deliver.errorCode = 39;
			}
		}
		
		return super.postprocess(simplepacket);
	}


	public boolean isRequest(SimplePacket simplepacket){
		if(CommandId.isRequestId(simplepacket.version))
			return true;
		return false;
	}
	
	public boolean isResponse(SimplePacket simplepacket){
		if(CommandId.isResponseId(simplepacket.version))
			return true;
		return false;
	}
	
	/**
	 * On redundance types only active tests, their responses, id -2147483645 and deliver packets
	 * with a non-zero isReport pass. Other types map to a CommandId category, the one isImportable
	 * gives their paired type: 33619969 exports submit-or-query and 33685505 imports it.
	 */
	public boolean isExportable(SimplePacket simplepacket){
		if(ServiceTypes.isRedundance(getType())){
			switch(simplepacket.version){
				case 3:
					if(((Deliver)simplepacket).isReport != 0)
						return true;
					return false;
				case -2147483645:
				case -2147483644:
				case 4:
					return true;
			}
			return false;
		}
		switch(getType()){
			case 33619969:
				return CommandId.isSubmitOrQueryCommand(simplepacket.version);
			case 33619970:
				return CommandId.isReceiveCommand(simplepacket.version);
			case 33619971:
				return CommandId.isBidirectionalCommand(simplepacket.version);
			case 33685505:
				return CommandId.isTransmitCommand(simplepacket.version);
			case 33685506:
				return CommandId.isDeliverCommand(simplepacket.version);
			case 33685507:
				return CommandId.isTransceiveCommand(simplepacket.version);
		}
		// Session types outside the six listed export nothing.
		return false;
	}
	
	/**
	 * Uses the same redundance filter as isExportable; for the listed types the categories are
	 * mirrored, so each type imports what its paired type exports.
	 */
	public boolean isImportable(SimplePacket simplepacket){
		if(ServiceTypes.isRedundance(getType())){
			switch(simplepacket.version){
				case 3:
					if(((Deliver)simplepacket).isReport != 0)
						return true;
					return false;
				case -2147483645:
				case -2147483644:
				case 4:
					return true;
			}
			return false;
		}
		switch(getType()){
			case 33619969:
				return CommandId.isTransmitCommand(simplepacket.version);
			case 33619970:
				return CommandId.isDeliverCommand(simplepacket.version);
			case 33619971:
				return CommandId.isTransceiveCommand(simplepacket.version);
			case 33685505:
				return CommandId.isSubmitOrQueryCommand(simplepacket.version);
			case 33685506:
				return CommandId.isReceiveCommand(simplepacket.version);
			case 33685507:
				return CommandId.isBidirectionalCommand(simplepacket.version);
		}
		return false;
	}
	
	/**
	 * Copies service code, enterprise code and prefix before delegating, so they are in place for
	 * the base login and for later packet rewriting; without an authentication object it logs and
	 * fails without calling the base.
	 */
	public boolean login(){
		SmgpAuthenticate authentication = (SmgpAuthenticate)getAuthentication();
		if(authentication == null){
			SimpleLogger.log("SMGPDatagramSession(" + getName2() + ").login : fail to get authenticate !", -9223372028264841216L);
			return false;
		}
		serviceCode = authentication.getServiceCode();
		account = authentication.getEnterpriseCode();
		prefix = authentication.getPrefix();
		return super.login();
	}
	
	/**
	 * Same credential capture as login, then delegates to the base accept.
	 */
	public boolean accept(){
		SmgpAuthenticate authentication = (SmgpAuthenticate)getAuthentication();
		if(authentication == null){
			SimpleLogger.log("SMGPDatagramSession(" + getName2() + ").accept : fail to get authenticate !", -9223372028264841216L);
			return false;
		}
		serviceCode = authentication.getServiceCode();
		account = authentication.getEnterpriseCode();
		prefix = authentication.getPrefix();
		return super.accept();
	}
	
	/**
	 * Hands one active test, tagged with this session's id and type description, to writePacket on
	 * every call, then returns the base class's logged-in state.
	 */
	public boolean isLoggedIn(){
	   SimplePacket smgppacket = new ActiveTestRequest(0);
	   PacketInfo packetinfo = new PacketInfo();
	   packetinfo.setMsgId(-1);
	   packetinfo.setStatus(getSessionId());
	   packetinfo.setText(ServiceTypes.describe(getType()));
	   packetinfo.setPriority(0);
	   smgppacket.setInfo(packetinfo);
	   writePacket(smgppacket);
	   return super.isLoggedIn();
	}
	
	/**
	 * Enterprise code copied at login or accept.
	 */
	private String account;
	/**
	 * Code that submit sources are forced to start with and that deliver destinations must start
	 * with; null until login or accept.
	 */
	private String serviceCode;
	/**
	 * Stripped from submit destinations and prepended to deliver sources; null or empty turns both
	 * rewrites off.
	 */
	private String prefix;
	
}
