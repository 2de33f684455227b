/*
 * Implements the CMPP version of an asynchronous session: per-packet hooks, direction filters, and
 * the connect and terminate handshakes. login() (when this side connects) and accept() (when a
 * peer connects) read the account, service code and prefix from the BasicAuthenticate object into
 * systemId, sourcePrefix and destinationPrefix. preprocess() and postprocess() then use those
 * three fields to rewrite submit and deliver packets. Until one of the handshakes has set the
 * fields, they stay null and every rewrite is skipped. Both hooks also pause, resume and touch the
 * reader's and writer's enquire state so that active tests and control packets keep the link
 * timers current.
 */
package com.zalrelia.session.cmpp;

import com.zalrelia.HexUtil;
import com.zalrelia.SimpleLogger;
import com.zalrelia.Clock;
import com.zalrelia.connection.CmppProtocol;
import com.zalrelia.gateway.cmpp.CmppGateway;
import com.zalrelia.gateway.stream.StreamGateway;
import com.zalrelia.packet.PacketInfo;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.packet.cmpp.CmppCommands;
import com.zalrelia.packet.cmpp.CmppConnect;
import com.zalrelia.packet.cmpp.CmppDeliver;
import com.zalrelia.packet.cmpp.CmppActiveTest;
import com.zalrelia.packet.cmpp.CmppResponse;
import com.zalrelia.packet.cmpp.CmppStatus;
import com.zalrelia.packet.cmpp.CmppStatusPacket;
import com.zalrelia.packet.cmpp.CmppSubmit;
import com.zalrelia.packet.cmpp.CmppTerminate;
import com.zalrelia.security.BasicAuthenticate;
import com.zalrelia.session.ServiceTypes;
import com.zalrelia.session.packet.AsynchronousSession;

/**
 * AsynchronousSession class implementation for CMPP protocol
 *
 */
public class CmppSession2 extends AsynchronousSession {
	/**
	 * system id for authentication
	 */
	protected String systemId;

	/**
	 * prefix of source address
	 */
	protected String sourcePrefix;

	/**
	 * prefix of destination address
	 */
	protected String destinationPrefix;

	public CmppSession2(int id,int type,CmppGateway gateway) {
		// Each session built this way gets its own new CmppProtocol; the protected constructor
		// lets a subclass supply a different one.
		super(id,type,gateway,new CmppProtocol());
	}

	protected CmppSession2(int id,int type,CmppGateway gateway,CmppProtocol protocol) {
		super(id,type,gateway,protocol);
	}

	public void finalize() {
		super.finalize();
	
		// The fields are cleared only after the base class has finished its own cleanup.
		systemId=null;
		sourcePrefix=null;
		destinationPrefix=null;
	}
	
	public boolean preprocess(SimplePacket packet) {
		// Logs the command name and sequence, for example "packet(name,7)", before any of the
		// fields below are changed.
		notifyListeners("<<<<<<<<",new StringBuffer("packet(").append(CmppCommands.nameOf(packet.version)).append(",").append(packet.sequence).append(")").toString());
		
		//active test and its response
		if(packet.version==8) {
			// An incoming active test pauses the writer's own enquiries, since the link has just
			// been shown to be alive.
			writer.pauseEnquire();
			
			writer.touch();
		}
		else if(packet.version==0x80000008) {
			// A version with the high bit set is the response form of the same command (login()
			// checks responses this way), so this branch handles the active test reply.
			reader.resumeEnquire();

			reader.touch();
		}
		else if(CmppCommands.isControl(packet.version)) {
			refreshTimeout();

			writer.touch();
		}

		// Only packets of this version are cast to CmppSubmit, so any other version skips the
		// address and content rewriting.
		if(packet.version==4) {
			//add system id and source address prefix
			CmppSubmit s=(CmppSubmit)packet;

			// systemId is null until login() or accept() has read it from the authentication
			// object.
			s.msgSrc=systemId;

			//if the source address prefix is set,add the prefix before submit
			if(sourcePrefix!=null && sourcePrefix.length()>0) {
				String sourceAddr=s.srcTerminalId;
				// The prefix replaces the whole source address rather than being prepended. With
				// prefix "1065", an address of "106588" is kept, while "" or "9999" becomes
				// "1065".
				if(sourceAddr==null || sourceAddr.length()<=0 || !sourceAddr.startsWith(sourcePrefix)) s.srcTerminalId=sourcePrefix;
			}

			//if the destination address prefix is set,strip of the prefix before submit
			if(destinationPrefix!=null && destinationPrefix.length()>0) {
				if(s.destTerminalIds!=null && s.destTerminalIds.length>0) {
					for(int i=0;i<s.destTerminalIds.length;i++) {
						String destinationAddr=s.destTerminalIds[i];
						if(destinationAddr!=null && destinationAddr.startsWith(destinationPrefix)) {
							// Every destination that starts with the prefix loses it. With prefix
							// "86", "8613800000000" becomes "13800000000", while "13900000000" and
							// null entries are left as they are.
							s.destTerminalIds[i]=destinationAddr.substring(destinationPrefix.length());
						}
					}
				}
			}

			// An empty or missing body is replaced by a 12-byte placeholder text; msgFmt is reset
			// to 0 and msgLength is kept equal to the new byte count.
			if(s.msgContent==null || s.msgContent.length<=0) {
				s.msgFmt=0;

				s.msgContent="(No Content)".getBytes();

				s.msgLength=s.msgContent.length;
			}
		}

		// The base class processing runs only after all the rewrites above are done.
		return super.preprocess(packet);
	}
	
	public boolean postprocess(SimplePacket packet) {
		notifyListeners(">>>>>>>>",new StringBuffer("packet(").append(CmppCommands.nameOf(packet.version)).append(",").append(packet.sequence).append(")").toString());

		//active test and its response
		if(packet.version==8) {
			// postprocess mirrors preprocess with the roles of reader and writer swapped.
			reader.pauseEnquire();

			reader.touch();
		}
		else if(packet.version==0x80000008) {
			writer.resumeEnquire();
			
			writer.touch();
		}
		else if(CmppCommands.isControl(packet.version)) {
			resetTimeout();

			reader.touch();
		}

		//if the destination address prefix is set,add the prefix to the delivered address
		if(destinationPrefix!=null && destinationPrefix.length()>0) {
			// Deliver packets get the prefix added to their source address, which undoes the
			// stripping done on submits. With prefix "86", "13800000000" becomes "8613800000000".
			// An empty or null address is left alone.
			if(packet.version==5) {
				CmppDeliver d=(CmppDeliver)packet;

				String destinationAddr=d.srcTerminalId;
				if(destinationAddr!=null && destinationAddr.length()>0) {
					d.srcTerminalId=new StringBuffer(destinationPrefix).append(destinationAddr).toString();
				}
			}
		}

		return super.postprocess(packet);
	}

	/**
	 * whether packet is request-type
	 *
	 * @param packet packet to be checked
	 * @return <code>true</code> if packet is request-type,otherwise <code>false</code>
	 */
	public boolean isRequest(SimplePacket packet) {
		// Classification depends only on the command code in the version field.
		if(CmppCommands.isRequest(packet.version)) return true;
		return false;
	}

	/**
	 * whether packet is response-type
	 *
	 * @param packet packet to be checked
	 * @return <code>true</code> if packet is response-type,otherwise <code>false</code>
	 */
	public boolean isResponse(SimplePacket packet) {
		if(CmppCommands.isResponse(packet.version)) return true;
		return false;
	}

	/**
	 * whether packet is special packet
	 *
	 * @param packet packet to be checked
	 * @return <code>true</code> if packet is special packet,otherwise <code>false</code>
	 */
	protected boolean isSpecial(SimplePacket packet) {
		//terminate and its response
		if((packet.version==2) ||
		  (packet.version==0x80000002)) return true;
		// Only the two command codes checked above count as special.
		return false;
	}

	/**
	 * whether packet is able to export
	 *
	 * @param packet packet to be checked
	 * @return <code>true</code> if this session is allowed to export the packet,otherwise <code>false</code>
	 */
	public boolean isExportable(SimplePacket packet) {
		// The session type picks one of six direction tests from CmppCommands, and any other type
		// exports nothing. isImportable uses the same six types with the opposite test. For
		// example, type 16842753 exports only what passes fromTransmitter and imports only what
		// passes toTransmitter.
		switch(getType()) {
			case 16842753:
				return CmppCommands.fromTransmitter(packet.version);
			case 16842754:
				return CmppCommands.fromReceiver(packet.version);
			case 16842755:
				return CmppCommands.fromTransceiver(packet.version);
			case 16908289:
				return CmppCommands.toTransmitter(packet.version);
			case 16908290:
				return CmppCommands.toReceiver(packet.version);
			case 16908291:
				return CmppCommands.toTransceiver(packet.version);
			default:
				return false;
		}
	}

	/**
	 * whether packet is able to import
	 *
	 * @param packet packet to be checked
	 * @return <code>true</code> if this session is allowed to import the packet,otherwise <code>false</code>
	 */
	public boolean isImportable(SimplePacket packet) {
		// Inverse of isExportable; an unknown session type imports nothing.
		switch(getType()) {
			case 16842753:
				return CmppCommands.toTransmitter(packet.version);
			case 16842754:
				return CmppCommands.toReceiver(packet.version);
			case 16842755:
				return CmppCommands.toTransceiver(packet.version);
			case 16908289:
				return CmppCommands.fromTransmitter(packet.version);
			case 16908290:
				return CmppCommands.fromReceiver(packet.version);
			case 16908291:
				return CmppCommands.fromTransceiver(packet.version);
			default:
				return false;
		}
	}
	
	/**
	 * procedure to login
	 *
	 * @return <code>true</code> if login successfully,otherwise <code>false</code>
	 */
	public boolean login() {
		// Without a BasicAuthenticate object no connect is sent and the login fails at once.
		BasicAuthenticate ba=(BasicAuthenticate)getAuthentication();
		if(ba==null) {
			SimpleLogger.log(new StringBuffer("CMPPStreamSession(").append(getSessionName()).append(").login : ").append("fail to get authenticate !").toString(),-9223372028264841216L);
			return false;
		}

		//get system id for authenticating
		systemId=ba.getAccount();

		//get source address prefix
		sourcePrefix=ba.getServiceCode();

		//get destination address prefix
		destinationPrefix=ba.getPrefix();

		// The connect always starts with sequence 0 here; the real sequence is chosen further
		// down, after the gateway-specific fields are filled in.
		CmppConnect cp=new CmppConnect(0);
		Clock clock=new Clock();

		cp.timestamp=clock.getTimestamp();

		// The gateway type decides which address and authenticator the connect carries. For two
		// gateway types a receiver-type session is marked authenticated right away, without any
		// exchange on the wire. Other session types are rejected with a log entry.
		switch(getGateway().getType()) {
			case 33685760:
				if(ServiceTypes.isTransmitter(getType())) {
					cp.sourceAddr=ba.getEnterpriseCode();
					cp.authenticator=ba.authenticate(clock);
				}
				else if(ServiceTypes.isReceiver(getType())) {
					setAuthenticated(true);
					return true;
				}
				else {
					SimpleLogger.log(new StringBuffer("CMPPStreamSession(").append(getSessionName()).append(").login : ").append("only transmitter and receivet is permitted !").toString(),-9223372028264841216L);
					return false;
				}
				break;
			case 33686016:
			case 33686017:		
				cp.sourceAddr=ba.getEnterpriseCode();
				cp.authenticator=ba.authenticate();
				// For these gateway types the timestamp set above is overwritten with 0, and the
				// authenticator is computed without a clock. The session role then selects
				// protocolVersion 0 or 1.
				cp.timestamp=0;
				switch(ServiceTypes.getRole(getType())) {
					case 1:
						cp.protocolVersion=0;
						break;
					case 2:
						cp.protocolVersion=1;
						break;
					default:
						SimpleLogger.log(new StringBuffer("CMPPStreamSession(").append(getSessionName()).append(").login : ").append("only transmit and receive is permitted !").toString(),-9223372028264841216L);
						return false;
				}
				break;
			case 33686272:
				if(ServiceTypes.isTransmitter(getType())) {
					cp.sourceAddr=ba.getEnterpriseCode();
					// This gateway type authenticates with the stored password instead of a clock.
					cp.authenticator=ba.authenticate(ba.getPassword());
				}
				else if(ServiceTypes.isReceiver(getType())) {
					setAuthenticated(true);
					return true;
				}
				else {
					SimpleLogger.log(new StringBuffer("CMPPStreamSession(").append(getSessionName()).append(").login : ").append("only transmit and receive is permitted !").toString(),-9223372028264841216L);
					return false;
				}
				break;
			case 33686528:
			case 33686784:
			case 33687296:
			case 33687552:
				cp.sourceAddr=ba.getAccount();
				if(ServiceTypes.isTransceiver(getType())) {
					cp.authenticator=ba.authenticate(clock);
				}
				else {
					SimpleLogger.log(new StringBuffer("CMPPStreamSession(").append(getSessionName()).append(").login : ").append("only transceiver is permitted !").toString(),-9223372028264841216L);
					return false;
				}
				break;
			case 33687808:
				cp.sourceAddr=ba.getEnterpriseCode();
				if(ServiceTypes.isTransceiver(getType())) {
					cp.authenticator=ba.authenticate(clock);
				}
				else {
					SimpleLogger.log(new StringBuffer("CMPPStreamSession(").append(getSessionName()).append(").login : ").append("only transceiver is permitted !").toString(),-9223372028264841216L);
					return false;
				}
				break;
			case 33751040:
				// There is no break here, so this gateway type sets protocolVersion 48 and then
				// also runs the default branch, which uses the account with a clock-based
				// authenticator.
				cp.protocolVersion=48;
			default:
				cp.sourceAddr=ba.getAccount();
				cp.authenticator=ba.authenticate(clock);
		}
	
		// When packets are built only once data is available the connect uses sequence 1;
		// otherwise it takes the writer's next sequence.
		if(isBuildWhenDataAvailable()) cp.sequence=1;
		else cp.sequence=writer.getSequence();
	
		if(!cp.isValid()) {
			SimpleLogger.log(new StringBuffer("CMPPStreamSession(").append(getSessionName()).append(").login : ").append("invalid CMPP connect !").toString(),-9223372028264841216L);
			return false;
		}
	
		try {
			((CmppProtocol)getConnection()).writePacket(cp);
	
			SimplePacket cpr=(CmppResponse)((CmppProtocol)getConnection()).readPacket();
			if(cpr==null) {
				SimpleLogger.log(new StringBuffer("CMPPStreamSession(").append(getSessionName()).append(").login : ").append("fail to read packet !").toString(),-9223372028264841216L);
				return false;
			}
			// A valid reply must carry the request's command with the high bit set and the same
			// sequence number. For example, a connect with sequence 1 must be answered by its
			// response form with sequence 1.
			if((cp.version|0x80000000)!=cpr.version) {
				SimpleLogger.log(new StringBuffer("CMPPStreamSession(").append(getSessionName()).append(").login : ").append("invalid connect response packet !").toString(),-9223372028264841216L);
				return false;
			}
			if(cp.sequence!=cpr.sequence) {
				SimpleLogger.log(new StringBuffer("CMPPStreamSession(").append(getSessionName()).append(").login : ").append("sequence is not according to previous !").toString(),-9223372028264841216L);
				return false;
			}

			CmppStatusPacket csp=(CmppStatusPacket)cpr;
			// A non-zero status is logged with its text from CmppStatus, and the session stays
			// unauthenticated.
			if(csp.status!=0) {
				SimpleLogger.log(new StringBuffer("CMPPStreamSession(").append(getSessionName()).append(").login : ").append(CmppStatus.resultText(csp.status)).append(" !").toString(),-9223372028264841216L);
				return false;
			}

			setAuthenticated(true);
			return true;
		}
		catch(Exception ex) {
			// After an exception is logged, control falls through to the "unexpected exit" log, so
			// a failure is logged twice and returns false.
			SimpleLogger.log(new StringBuffer("CMPPStreamSession(").append(getSessionName()).append(").login : ").append(ex.getMessage()).toString(),-9223372028264841216L);
		}
		SimpleLogger.log(new StringBuffer("CMPPStreamSession(").append(getSessionName()).append(").login : ").append("unexpected exit !").toString(),-9223372028264841216L);
		return false;
	}

	/**
	 * procedure to logout
	 *
	 * @return <code>true</code> if logout successfully,otherwise <code>false</code>
	 */
	public boolean logout() {
		// Unlike login(), the terminate always takes its sequence from the writer.
		SimplePacket ct=new CmppTerminate(0);

		ct.sequence=writer.getSequence();
	
		try {
			((CmppProtocol)getConnection()).writePacket(ct);
	
			SimplePacket cpr=(CmppResponse)((CmppProtocol)getConnection()).readPacket();
			if(cpr==null) {
				SimpleLogger.log(new StringBuffer("CMPPStreamSession(").append(getSessionName()).append(").logout : ").append("fail to read packet !").toString(),-9223372028264841216L);
				return false;
			}
			// The reply is checked for command and sequence only; its status is not examined
			// before the session is marked unauthenticated.
			if((ct.version|0x80000000)!=cpr.version) {
				SimpleLogger.log(new StringBuffer("CMPPStreamSession(").append(getSessionName()).append(").logout : ").append("invalid terminate response packet !").toString(),-9223372028264841216L);
				return false;
			}
			if(ct.sequence!=cpr.sequence) {
				SimpleLogger.log(new StringBuffer("CMPPStreamSession(").append(getSessionName()).append(").logout : ").append("sequence is not according to previous !").toString(),-9223372028264841216L);
				return false;
			}

			setAuthenticated(false);
			return true;
		}
		catch(Exception ex) {
			SimpleLogger.log(new StringBuffer("CMPPStreamSession(").append(getSessionName()).append(").logout : ").append(ex.getMessage()).toString(),-9223372028264841216L);
		}
		SimpleLogger.log(new StringBuffer("CMPPStreamSession(").append(getSessionName()).append(").logout : ").append("unexpected exit !").toString(),-9223372028264841216L);
		return false;
	}

	/**
	 * accetpt the session
	 *
	 * @return <code>true</code> if the session is accepted,otherwise <code>false</code>
	 */
	public boolean accept() {
		// For two gateway types, a session of type 16908290 is accepted without reading a connect
		// at all. All other cases fall out of the switch and wait for the peer's connect.
		switch(getGateway().getType()) {
			case 33685760:
			case 33686272:
				if(getType()==16908290) {
					setAuthenticated(true);
					return true;
				}
		}

		try {
			SimplePacket cr=(CmppResponse)((CmppProtocol)getConnection()).readPacket();
			if(cr==null) {
				SimpleLogger.log(new StringBuffer("CMPPStreamSession(").append(getSessionName()).append(").accept : ").append("fail to read packet !").toString(),-9223372028264841216L);
				return false;
			}

			// The first packet must be the command expected here, version 1, which is read as a
			// CmppConnect.
			if(cr.version!=1) {
				SimpleLogger.log(new StringBuffer("CMPPStreamSession(").append(getSessionName()).append(").accept : ").append("invalid connect packet !").toString(),-9223372028264841216L);
				return false;
			}

			if(cr.sequence!=1) {
				SimpleLogger.log(new StringBuffer("CMPPStreamSession(").append(getSessionName()).append(").accept : ").append("sequence starts at 0x").append(HexUtil.toHex(cr.sequence)).toString(),2305843017803628544L);

				// A starting sequence other than 1 is only a warning. The writer moves past it, so
				// a connect with sequence 5 makes the writer continue at 6.
				writer.setSequence(cr.sequence+1);
			}

			CmppConnect cc=(CmppConnect)cr;

			switch(getGateway().getType()) {
				case 33685506:
				case 33686016:
				case 33686017:
					// For these gateway types, the connect's protocolVersion sets the session
					// type: 0 gives 16908289, 1 gives 16908290, and anything else is refused.
					switch(cc.protocolVersion) {
						case 0:
							setType(16908289);
							break;
						case 1:
							setType(16908290);
							break;
						default:
							SimpleLogger.log(new StringBuffer("CMPPStreamSession(").append(getSessionName()).append(").accept : ").append("invalid version !").toString(),-9223372028264841216L);
							return false;
					}
					break;
				case 33685760:
				case 33686272:
					if(getType()!=16908289) {
						SimpleLogger.log(new StringBuffer("CMPPStreamSession(").append(getSessionName()).append(").accept : ").append("only transmit is permitted !").toString(),-9223372028264841216L);
						return false;
					}
					break;
				default:
					if(getType()!=16908291) {
						SimpleLogger.log(new StringBuffer("CMPPStreamSession(").append(getSessionName()).append(").accept : ").append("only transceiver is permitted !").toString(),-9223372028264841216L);
						return false;
					}
			}

			// The response reuses the connect's sequence and echoes back its authenticator.
			CmppStatusPacket csp=new CmppStatusPacket(cr.sequence);
	
			//set cc.authenticator to csp.authenticator for response
			csp.authenticator=cc.authenticator;
	
			// When the gateway's session limit for this family and type is reached, status -1 is
			// sent and no credentials are checked.
			if(((StreamGateway)getGateway()).isSessionLimitReached(getFamily(),getType())) csp.status=-1;
			else {
				Clock clock=new Clock();
				// The peer's compact timestamp seeds the clock used by the time-based
				// authenticator below.
				clock.setFromCompact(cc.timestamp);

				BasicAuthenticate ba=(BasicAuthenticate)getAuthentication();
				if(ba!=null) {
					//get system id for authenticating
					systemId=ba.getAccount();

					//get source address prefix
					sourcePrefix=ba.getServiceCode();

					//get destination address prefix
					destinationPrefix=ba.getPrefix();

					switch(getGateway().getType()) {
						case 33686016:
						case 33686017:
							{
								//verify source address
								if(cc.sourceAddr!=null && cc.sourceAddr.length()>0) {
									// A missing, empty or different source address sets status 2.
									if(!cc.sourceAddr.equals(ba.getEnterpriseCode())) csp.status=2;
								}
								else csp.status=2;

								//compare authenticator
								byte[] aa=cc.timestamp==0?ba.authenticate():ba.authenticate((byte)0,clock);
								int i=0;
								// The loop stops at the first byte that differs, so i<16 means a
								// mismatch within the first 16 bytes. Status 3 is set only if no
								// address error was found before, so status 2 takes precedence.
								for(;i<16 && cc.authenticator[i]==aa[i];i++) {}
								if(i<16 && csp.status==0) csp.status=3;
								break;
							}
						default:						
							// For other gateway types, and whenever no BasicAuthenticate object
							// exists, the prefixes may still be set but the credentials are not
							// checked.
							SimpleLogger.log(new StringBuffer("CMPPStreamSession(").append(getSessionName()).append(").accept : ").append("skip verification of session !").toString(),2305843017803628544L);
							break;
					}
				}
			}
	
			((CmppProtocol)getConnection()).writePacket(csp);
			// The response goes out even on failure, so the peer learns the status before this
			// side returns false.
			if(csp.status!=0) {
				SimpleLogger.log(new StringBuffer("CMPPStreamSession(").append(getSessionName()).append(").accept : ").append("invalid status(").append(csp.status).append(") !").toString(),-9223372028264841216L);
				return false;
			}
 	
			setAuthenticated(true);
			return true;
		}
		catch(Exception ex) {
			SimpleLogger.log(new StringBuffer("CMPPStreamSession(").append(getSessionName()).append(").accept : ").append(ex.getMessage()).toString(),-9223372028264841216L);
		}
		SimpleLogger.log(new StringBuffer("CMPPStreamSession(").append(getSessionName()).append(").accept : ").append("unexpected exit !").toString(),-9223372028264841216L);
		return false;
	}

	/**
	 * whether login to SMG
	 * 
	 * <br>
	 * a report packet carrying the information of this session is sent out first
	 *
	 * @return <code>true</code> if login to SMG,otherwise <code>false</code>
	 */
	public boolean isLoggedIn() {
		SimplePacket cp=new CmppActiveTest(0);
		PacketInfo info=new PacketInfo();
		// The active test carries a PacketInfo record: msgId -1, the session id placed in the
		// status field, a text description of the session type, and priority 0.
		info.setMsgId(-1);
		info.setStatus(getSessionId());
		info.setText(ServiceTypes.describe(getType()));
		info.setPriority(0);
		cp.setInfo(info);
		// The packet is queued through this session's own writePacket before the base class
		// decides the login state.
		writePacket(cp);
		return super.isLoggedIn();
	}
}
