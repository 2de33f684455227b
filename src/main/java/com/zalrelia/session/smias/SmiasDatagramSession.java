/*
 * Carries SMIAS packets over an asynchronous datagram session backed by a new SmiasConnection.
 * preprocess and postprocess both update keep-alive state on the shared reader and writer.
 * preprocess then stamps submits with the account and service type and strips the prefix from
 * their destinations, while postprocess adds the prefix back onto deliver destinations. account,
 * serviceCode and prefix come from the SmiasAuthenticate read in login or accept, so those calls
 * must come before traffic for the rewrites to apply. isExportable and isImportable filter command
 * ids by session type, with mirrored categories in the two directions.
 */
package com.zalrelia.session.smias;

import com.zalrelia.SimpleLogger;
import com.zalrelia.connection.SmiasConnection;
import com.zalrelia.gateway.smias.SmiasGateway;
import com.zalrelia.packet.PacketInfo;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.packet.smias.SmiasActiveTestPacket;
import com.zalrelia.packet.smias.SmiasDeliverPacket;
import com.zalrelia.packet.smias.SmiasPacketTypes;
import com.zalrelia.packet.smias.SmiasSubmitPacket;
import com.zalrelia.security.SmiasAuthenticate;
import com.zalrelia.session.ServiceTypes;
import com.zalrelia.session.packet.AsynchronizeDatagramSession;

public class SmiasDatagramSession
	extends AsynchronizeDatagramSession
{
	/**
	 * Passes i, j and the gateway to the base class, with a new SmiasConnection for each session.
	 */
	public SmiasDatagramSession(int i,int j, SmiasGateway gateway)
	{
		super(i, j, gateway,new SmiasConnection());
	}
	
	public void finalize(){
		super.finalize();
		
		account = null;
		serviceCode = null;
		prefix = null;
	}
	
	/**
	 * Keep-alive bookkeeping comes first, then submit normalisation; the base class's result is
	 * returned.
	 */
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
			// spId is overwritten with the enterprise code copied at login or accept, whatever the
			// packet carried.
			submit.spId = account;
			// indexOf(serviceCode) != 0 means the service type does not begin with the code; with
			// code AB, ABX is kept and XAB is replaced by AB.
			if(serviceCode != null && serviceCode.length() > 0){
				if(submit.serviceType == null || submit.serviceType.length() <= 0 || submit.serviceType.indexOf(serviceCode) != 0)
					submit.serviceType = serviceCode;
			}
			// Destinations beginning with the prefix lose it in place; e.g. prefix 86 turns 86123
			// into 123.
			if(prefix != null && prefix.length() > 0){
				if(submit.destinationAddresses != null && submit.destinationAddresses.length > 0){
					for(int i=0; i<submit.destinationAddresses.length; i++){
						String destination = submit.destinationAddresses[i];
						if(destination != null && destination.startsWith(prefix))
							submit.destinationAddresses[i] = destination.substring(prefix.length());
					}
				}
			}
			// An empty body becomes (No Content) with data coding 0, and smLength is recomputed so
			// the length field agrees with the bytes.
			if(submit.shortMessage == null || submit.shortMessage.length <= 0){
				submit.dataCoding = 0;
				submit.shortMessage = "(No Content)".getBytes();
				submit.smLength = submit.shortMessage.length;
			}
		}
		return super.preprocess(simplepacket);
	}
	
	/**
	 * Mirrors preprocess for the other direction: reader and writer swap roles, message commands
	 * reset the timeout, and then deliver destinations gain the prefix.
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
		// Deliver rewriting happens only with a non-empty prefix; prefix 86 and destination 123
		// give 86123, undoing the stripping done on submit.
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
	 * Redundance types pass active tests, their responses, id -2147483643 and delivers with the
	 * lowest messageMode bit set. Other types map to the SmiasPacketTypes category that
	 * isImportable gives their paired type; e.g. 33619969 exports receive commands and 33685505
	 * imports them.
	 */
	public boolean isExportable(SimplePacket simplepacket){
		if(ServiceTypes.isRedundance(getType())){
			switch(simplepacket.version){
				case 5:
					// Only bit 0 is tested: messageMode 1 or 3 passes, while 0 or 2 is rejected.
					if((((SmiasDeliverPacket)simplepacket).messageMode & 1) != 0)
						return true;
					return false;
				case -2147483643:
				case -2147483640:
				case 8:
					return true;
			}
			return false;
		}
		switch(getType()){
			case 33619969:
				return SmiasPacketTypes.isReceiveCommand(simplepacket.version);
			case 33619970:
				return SmiasPacketTypes.isSubmitOrQueryCommand(simplepacket.version);
			case 33619971:
				return SmiasPacketTypes.isBidirectionalCommand(simplepacket.version);
			case 33685505:
				return SmiasPacketTypes.isDeliverCommand(simplepacket.version);
			case 33685506:
				return SmiasPacketTypes.isTransmitCommand(simplepacket.version);
			case 33685507:
				return SmiasPacketTypes.isTransceiveCommand(simplepacket.version);
		}
		return false;
	}
	
	/**
	 * Same redundance filter as isExportable; for the listed types the categories are mirrored,
	 * and unknown types import nothing.
	 */
	public boolean isImportable(SimplePacket simplepacket){
		if(ServiceTypes.isRedundance(getType())){
			switch(simplepacket.version){
				case 5:
					if((((SmiasDeliverPacket)simplepacket).messageMode & 1) != 0)
						return true;
					return false;
				case -2147483643:
				case -2147483640:
				case 8:
					return true;
			}
			return false;
		}
		switch(getType()){
			case 33619969:
				return SmiasPacketTypes.isDeliverCommand(simplepacket.version);
			case 33619970:
				return SmiasPacketTypes.isTransmitCommand(simplepacket.version);
			case 33619971:
				return SmiasPacketTypes.isTransceiveCommand(simplepacket.version);
			case 33685505:
				return SmiasPacketTypes.isReceiveCommand(simplepacket.version);
			case 33685506:
				return SmiasPacketTypes.isSubmitOrQueryCommand(simplepacket.version);
			case 33685507:
				return SmiasPacketTypes.isBidirectionalCommand(simplepacket.version);
		}
		return false;
	}
	
	/**
	 * Captures enterprise code, service code and prefix before the base login; with no
	 * authentication object it fails without delegating.
	 */
	public boolean login() 
	{
		SmiasAuthenticate authentication = (SmiasAuthenticate)getAuthentication();
		if(authentication == null){
			SimpleLogger.log("SMIASDatagramSession(" + getName2() + ").login : fail to get authenticate !", -9223372028264841216L);
			return false;
		}
		account = authentication.getEnterpriseCode();
		serviceCode = authentication.getServiceCode();
		prefix = authentication.getPrefix();
		return super.login();
	}
	
	/**
	 * Same credential capture as login, then delegates to the base accept.
	 */
	public boolean accept() {
	    SmiasAuthenticate authentication = (SmiasAuthenticate)getAuthentication();
			if(authentication == null){
				SimpleLogger.log("SMIASDatagramSession(" + getName2() + ").login : fail to get authenticate !", -9223372028264841216L);
				return false;
			}
			account = authentication.getEnterpriseCode();
			serviceCode = authentication.getServiceCode();
			prefix = authentication.getPrefix();
			return super.accept();
	}
	
	/**
	 * Hands one active test, tagged with the session id and type description, to writePacket on
	 * each call, then returns the base class's logged-in state.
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
	 * Enterprise code written into every submit's spId.
	 */
	private String account;
	/**
	 * Code that each submit's serviceType must begin with.
	 */
	private String serviceCode;
	/**
	 * Stripped from submit destinations and prepended to deliver destinations; null or empty
	 * disables both.
	 */
	private String prefix;
}
