/*
 * Converts between internal Message3 messages and SOAP-over-HTTP order-relation and subscription
 * traffic, in both directions. Outbound, createRequestPacket turns a SyncOrderRelationReq,
 * SubscribeServiceReq or UnSubscribeServiceReq message into an XML POST body through the
 * build*ReqXml methods. attachRequest then checks the HTTP reply and copies its hRet into that
 * same message. Inbound, toMessage reads either a version-1 query-parameter request or a SOAP body
 * through the apply* readers, and for SOAP it also builds the reply XML and stores it in
 * lastResponse. buildResponse clears lastResponse, runs handleRequest, and sends whatever reply is
 * then held, so the two methods share that field for each request.
 */
package com.zalrelia.gateway.http.packet;

import com.zalrelia.Base64Codec;
import com.zalrelia.HexUtil;
import com.zalrelia.SimpleLogger;
import com.zalrelia.XmlDocument;
import com.zalrelia.XmlTag;
import com.zalrelia.message.Message3;
import com.zalrelia.packet.PacketInfo;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.packet.http.HttpPacket;
import com.zalrelia.packet.http.HttpPacket2;
import com.zalrelia.packet.http.HttpRequest;
import com.zalrelia.packet.http.HttpResponse;
import com.zalrelia.packet.http.HttpXmlPostResponse;
import com.zalrelia.security.Account;
import com.zalrelia.security.EnterpriseInfo;
import com.zalrelia.session.jdbc.ServiceProvisioner;
import com.zalrelia.session.jdbc.TransmitterConfig;

public class ProvisionGateway extends SoapGateway {
	/**
	 * Holds the last value taken from L1Gateway.nextSequence when an inbound SOAP request has no
	 * Header; its hex form becomes that message's transaction id.
	 */
	private long transactionSeed;
	/**
	 * Holds the reply XML that toMessage prepares for an inbound SOAP request. buildResponse
	 * resets it to null before handleRequest and afterwards writes it as the HTTP body when it is
	 * non-empty. Because it is a single instance field, it holds one reply at a time.
	 */
	private String lastResponse;
	
	public ProvisionGateway(String name) {
		// The public constructor fixes the gateway type code passed to SoapGateway; subclasses use
		// the protected constructor to supply their own.
		super(0x0F010815, name);
	}

	protected ProvisionGateway(int type, String name) {
		super(type, name);
	}
	
	public void finalize() {
		// The superclass cleanup runs first, then the held reply string is dropped.
		super.finalize();
		lastResponse = null;
	}	
	
	public TransmitterConfig getServiceInfo(String id) {
		// Looks up the provisioner session under a fixed key; when no such session is found, the
		// method returns null instead of failing.
		ServiceProvisioner provisioner = (ServiceProvisioner)findSessionByKey(65795);
		if(provisioner != null)
			return provisioner.getService(id);
		return null;
	}	
	
	public boolean serviceExists(String id) {
		// Uses the same lookup as getServiceInfo. Without a provisioner, every service id counts
		// as missing, so the response builders set result code 1.
		ServiceProvisioner provisioner = (ServiceProvisioner)findSessionByKey(65795);
		if(provisioner != null)
			return provisioner.containsService(id);
		return false;
	}	 		
	
	public Account readPeer(XmlTag tag) {
		// Reads each field by a backslash-separated path relative to tag, with the name taken from
		// "\\.name" as written. An absent element leaves whatever getValue returns for it in the
		// EnterpriseInfo, which is returned as the Account.
		EnterpriseInfo info = new EnterpriseInfo();
		info.setEnterpriseCode(tag.getValue("\\enterprise_code"));
		info.setMiscId(tag.getValue("\\misc_id"));
		info.setPath(tag.getValue("\\path"));
		info.setFunction(tag.getValue("\\function"));
		info.setName(tag.getValue("\\.name"));
		info.setAccount(tag.getValue("\\account"));
		info.setPassword(tag.getValue("\\password"));
		info.setPrefix(tag.getValue("\\prefix"));
		return info;		
	}	
	
	protected SimplePacket createRequestPacket(Message3 request) {
		// Creates the packet info on demand because the destination address is written into it
		// below.
		HttpPacket2 packet = new HttpPacket2(0);
		PacketInfo info = packet.getInfo();
		if(info == null) {
			info = new PacketInfo();
			packet.setInfo(info);
		}

		// Uses only the first destination. When its id is null or empty, the authenticated peer's
		// misc id takes its place; with zero destinations, the info text is never set.
		if(request.getDestinationCount() > 0) {
			String destinationAddress = request.getDestinationId(0);
			if(destinationAddress == null || destinationAddress.length() <= 0) {
				EnterpriseInfo peerInfo = (EnterpriseInfo)this.findAuthPeer();
				if(peerInfo != null && peerInfo.getMiscId() != null)
					destinationAddress = peerInfo.getMiscId();
			}
			info.setText(destinationAddress);
		}			
		
		// The message type picks one of three XML builders. Any other type, or a builder returning
		// null or an empty string, makes this method return null, so no packet goes out.
		if(request.isMessageType("SyncOrderRelationReq")) {
			String xml = buildSyncOrderRelationReqXml(request);
			if(xml == null || xml.length() <= 0) {
				SimpleLogger.log("ProvisionGateway(" + getName2() + ").getRequest : " + "fail to get sync_order_relation_req !", -9223372019674906624L);
				return null;
			}
			SimpleLogger.log("ProvisionGateway(" + getName2() + ").getRequest : " + xml, 1124800395214848L);
			// The XML string becomes the packet body as bytes in the platform default charset.
			packet.setBody(xml.getBytes());
		}
		else if(request.isMessageType("SubscribeServiceReq")) {
			String xml = buildSubscribeServiceReqXml(request);
			if(xml == null || xml.length() <= 0) {
				SimpleLogger.log("ProvisionGateway(" + getName2() + ").getRequest : " + "fail to get subscribe_service_req !", -9223372019674906624L);
				return null;
			}
			SimpleLogger.log("ProvisionGateway(" + getName2() + ").getRequest : " + xml, 1124800395214848L);
			packet.setBody(xml.getBytes());
		}			
		else if(request.isMessageType("UnSubscribeServiceReq")) {
			String xml = buildUnSubscribeServiceReqXml(request);
			if(xml == null || xml.length() <= 0) {
				SimpleLogger.log("ProvisionGateway(" + getName2() + ").getRequest : " + "fail to get unsubscribe_service_req !", -9223372019674906624L);
				return null;
			}
			SimpleLogger.log("ProvisionGateway(" + getName2() + ").getRequest : " + xml, 1124800395214848L);
			packet.setBody(xml.getBytes());
		}			
		else {
			SimpleLogger.log("ProvisionGateway(" + getName2() + ").getRequest : " + "type(" + request.getMessageType() + ") not supported !", -9223372019674906624L);
			return null;				
		}
		
		return packet;
	}
	
	/**
	 * Checks the HTTP reply to a request built by createRequestPacket and copies its outcome into
	 * the same message; true means the reply was accepted.
	 */
	protected boolean attachRequest(Message3 request, SimplePacket packet) {
		try {
			HttpResponse response = (HttpResponse)packet;
			// Stores a non-200 status as the message's result code without reading the body; for
			// example, a 503 reply leaves result code 503.
			if(response.statusCode != 200) {
				request.setResultCode(response.statusCode);
				SimpleLogger.log("ProvisionGateway(" + getName2() + ").setResponse : " + "error(" + response.statusCode + ") encounted !", -9223372019674906624L);
				return false;
			}
			
			
			// A missing or empty Content-Type header rejects the reply before the body is touched.
			String strContentType = response.getHeader("Content-Type");
			if(strContentType == null || strContentType.length() <= 0) {
				SimpleLogger.log("ProvisionGateway(" + getName2() + ").setResponse : " + "null content type !", -9223372019674906624L);
				return false;				
			}
			strContentType = strContentType.trim();
			
			// Parses only content types that begin with "text", such as "text/xml; charset=utf-8";
			// because of the trim, " text/xml" also passes.
			if(!strContentType.startsWith("text")) {
				SimpleLogger.log("ProvisionGateway(" + getName2() + ").setResponse : " + "invalid content type(" + strContentType + ") !", 2305843026393563136L);
				return false;				
			}				
			
			XmlDocument document = new XmlDocument();
			// The body must parse as XML; on failure the result code is left as it was and false
			// is returned.
			if(!document.loadXml(response.getBody())) {
				SimpleLogger.log("ProvisionGateway(" + getName2() + ").setResponse : " + "fail to load XML document !", -9223372019674906624L);
				return false;
			}				
			
			XmlTag root = document.getRoot();
			SimpleLogger.log("ProvisionGateway(" + getName2() + ").setResponse : " + root.toXml(), 1152921521786716160L);				
				
			// Checks the transaction id only when a Header is present: its TransactionID must
			// equal the id that was sent, so a reply meant for another request is rejected.
			// Without a Header, no check is made.
			XmlTag headerTag = root.getTag("Header");
			if(headerTag != null) {	
				String strTransactionId = headerTag.getValue("\\TransactionID");
				if(strTransactionId == null || strTransactionId.length() <= 0) {
					SimpleLogger.log("ProvisionGateway(" + getName2() + ").setResponse : " + "fail to get transaction id !", -9223372019674906624L);
					return false;
				}					
				if(!strTransactionId.equals(request.getTransactionId())) {
					SimpleLogger.log("ProvisionGateway(" + getName2() + ").setResponse : " + "invalid transaction id(" + strTransactionId + ") !", -9223372019674906624L);
					return false;
				}
			}
			
			XmlTag bodyTag = root.getTag("Body");
			if(bodyTag != null) {
				// The SOAP action matched here is the request's own message type, not anything
				// read from the reply.
				String strSoapAction = request.getMessageType();
				if(strSoapAction == null || strSoapAction.length() <= 0) {
					SimpleLogger.log("ProvisionGateway(" + getName2() + ").setResponse : " + "fail to get SOAP action !", -9223372019674906624L);
					return false;
				}
			
				// Each request type must be answered by its own response element inside Body; for
				// example, a SubscribeServiceReq needs a SubscribeServiceResp. When Body is absent
				// altogether, the method still returns true and the result code stays unchanged.
				if(strSoapAction.equals("SyncOrderRelationReq")) {
					XmlTag tempTag = bodyTag.getTag("SyncOrderRelationResp");
					if(tempTag == null) {
						SimpleLogger.log("ProvisionGateway(" + getName2() + ").setResponse : " + "fail to get SyncOrderRelationResp subtag !", -9223372019674906624L);						
						return false;
					}
					// The apply methods read hRet with a default of -1, so a response element
					// without hRet yields result code -1.
					applySyncOrderRelationResp(tempTag, request);
				}
				else if(strSoapAction.equals("SubscribeServiceReq")) {
					XmlTag tempTag = bodyTag.getTag("SubscribeServiceResp");
					if(tempTag == null) {
						SimpleLogger.log("ProvisionGateway(" + getName2() + ").setResponse : " + "fail to get SubscribeServiceResp subtag !", -9223372019674906624L);						
						return false;
					}
					applySubscribeServiceResp(tempTag, request);
				}				
				else if(strSoapAction.equals("UnSubscribeServiceReq")) {
					XmlTag tempTag = bodyTag.getTag("UnSubscribeServiceResp");
					if(tempTag == null) {
						SimpleLogger.log("ProvisionGateway(" + getName2() + ").setResponse : " + "fail to get UnSubscribeServiceResp subtag !", -9223372019674906624L);						
						return false;
					}
					applyUnSubscribeServiceResp(tempTag, request);
				}									
				else {
					SimpleLogger.log("ProvisionGateway(" + getName2() + ").setResponse : " + "invalid SOAP action(" + strSoapAction + ") !", -9223372019674906624L);
					return false;
				}
			}							
		}
		catch(Exception ex) {
			SimpleLogger.log("ProvisionGateway(" + getName2() + ").setResponse : " + ex.getMessage(), -9223372019674906624L);
			SimpleLogger.log("ProvisionGateway(" + getName2() + ").setResponse : " + "unexpected exit !", -9223372019674906624L);						
			return false;
		}
		return true;
	}	
		
	public SimplePacket buildResponse(SimplePacket packet) {		
		// Serves only request versions 1 and 3; version 1 is the query-parameter form that
		// toMessage turns into a DeliverMessage.
		HttpPacket request = (HttpPacket)packet;
		if(request.version != 1 && request.version != 3) {
			SimpleLogger.log("ProvisionGateway(" + getName2() + ").getResponse : " + "invalid HTTP request !", -9223372019674906624L);
			return null;					
		}
		
		
		HttpXmlPostResponse newPacket = new HttpXmlPostResponse(request.version);
		// Clearing the field first keeps a reply prepared for an earlier request from being sent
		// again when this one produces none.
		lastResponse = null;
		// Success gives status 200 with the stored reply as the body, or an empty body when none
		// was stored; failure gives status 500 with no body set.
		if(handleRequest(request)) {
			newPacket.statusCode = 200;
			newPacket.setBody((byte[])null);
			if(lastResponse != null && lastResponse.length() > 0) {
				newPacket.setBody(lastResponse.getBytes());
				SimpleLogger.log("ProvisionGateway(" + getName2() + ").getResponse : " + lastResponse, 1124800395214848L);
			}
		}
		else
			newPacket.statusCode = 500;
				
		// The reply reuses the request's PacketInfo.
		newPacket.setInfo(request.getInfo());		
		return newPacket;					
	}	

	/**
	 * Builds a DeliverMessage from the query parameters of a version-1 request. Every parameter is
	 * required: the first one that is missing or empty is logged and the method returns null,
	 * leaving the partly filled message unused.
	 */
	protected Message3 buildDeliverMessage(HttpRequest request) {		
		Message3 message = new Message3();
		message.setMessageType("DeliverMessage");
	
		String strTemp = request.getParameter("SeqNo");
		if(strTemp == null || strTemp.length() <= 0) {
			SimpleLogger.log("ProvisionGateway(" + getName2() + ").getDeliverMessage : " + "sequence number was needed !", -9223372019674906624L);
			return null;
		}					
		// Trims values before storing them; for example, SeqNo " 42 " becomes transaction id "42".
		message.setTransactionId(strTemp.trim());
			
		strTemp = request.getParameter("ICPCode");
		if(strTemp == null || strTemp.length() <= 0) {
			SimpleLogger.log("ProvisionGateway(" + getName2() + ").getDeliverMessage : " + "icp code was needed !", -9223372019674906624L);
			return null;
		}					
		message.setSpId(strTemp.trim());
			
		strTemp = request.getParameter("ICPServID");
		if(strTemp == null || strTemp.length() <= 0) {
			SimpleLogger.log("ProvisionGateway(" + getName2() + ").getDeliverMessage : " + "icp service id was needed !", -9223372019674906624L);
			return null;
		}					
		message.setSpServiceId(strTemp.trim());
			
		strTemp = request.getParameter("FeeMSISDN");
		if(strTemp == null || strTemp.length() <= 0) {
			SimpleLogger.log("ProvisionGateway(" + getName2() + ").getDeliverMessage : " + "fee MSISDN was needed !", -9223372019674906624L);
			return null;
		}					
		// FeeMSISDN serves as both the fee user and the source, each with type "1".
		message.setFeeUserType("1");
		message.setFeeMsisdn(strTemp.trim());
		message.setSourceType("1");
		message.setSourceId(strTemp.trim());
																				
		strTemp = request.getParameter("DestMSISDN");
		if(strTemp == null || strTemp.length() <= 0) {
			SimpleLogger.log("ProvisionGateway(" + getName2() + ").getDeliverMessage : " + "dest MSISDN was needed !", -9223372019674906624L);
			return null;
		}					
		// DestMSISDN becomes the only destination, with type "1", and also the destination user.
		message.setDestinationCount(1);
		message.setDestinationType(0, "1");
		message.setDestinationId(0, strTemp.trim());			
		message.setDestUserType("1");
		message.setDestMsisdn(strTemp.trim());
																				
		strTemp = request.getParameter("LinkID");
		if(strTemp == null || strTemp.length() <= 0) {
			SimpleLogger.log("ProvisionGateway(" + getName2() + ").getDeliverMessage : " + "link id was needed !", -9223372019674906624L);
			return null;
		}					
		// Stores LinkID without trimming, unlike the parameters above.
		message.setLinkId(strTemp);
			
		strTemp = request.getParameter("ItemID");
		if(strTemp == null || strTemp.length() <= 0) {
			SimpleLogger.log("ProvisionGateway(" + getName2() + ").getDeliverMessage : " + "item id was needed !", -9223372019674906624L);
			return null;
		}					
		// Stores ItemID untrimmed as raw bytes under FeatureStr, without the base64 decoding that
		// applyFeatureStr applies to SOAP input.
		message.setOptionBytes("FeatureStr", strTemp.getBytes());
																				
		return message;
	}
		
	/**
	 * Turns an inbound HTTP request into a Message3, or returns null when it can't be read. For a
	 * SOAP request, it also builds the reply XML and leaves it in lastResponse for buildResponse.
	 */
	protected Message3 toMessage(SimplePacket packet) {
		try {
			HttpRequest request = (HttpRequest)packet;
			// Version 1 skips the XML path entirely and is read from query parameters.
			if(request.version == 1) {
				SimpleLogger.log("ProvisionGateway(" + getName2() + ").getMessage : " + "SSO request !", 1152921521786716160L);				
				return buildDeliverMessage(request);
			}				
			
			
			// Applies the same Content-Type and XML parsing checks as attachRequest, this time to
			// the request body.
			String strContentType = request.getHeader("Content-Type");
			if(strContentType == null || strContentType.length() <= 0) {
				SimpleLogger.log("ProvisionGateway(" + getName2() + ").getMessage : " + "null content type !", -9223372019674906624L);
				return null;				
			}
			strContentType = strContentType.trim();
			
			if(!strContentType.startsWith("text")) {
				SimpleLogger.log("ProvisionGateway(" + getName2() + ").getMessage : " + "invalid content type(" + strContentType + ") !", 2305843026393563136L);
				return null;				
			}
							
			XmlDocument document = new XmlDocument();
			if(!document.loadXml(request.getBody())) {
				SimpleLogger.log("ProvisionGateway(" + getName2() + ").getMessage : " + "fail to load XML document !", -9223372019674906624L);
				return null;
			}				
			
			XmlTag root = document.getRoot();
			SimpleLogger.log("ProvisionGateway(" + getName2() + ").getMessage : " + root.toXml(), 1124800395214848L);
					
			Message3 message = new Message3();
			// When a Header is present, its TransactionID is required and copied into the message;
			// an empty one rejects the whole request.
			XmlTag headerTag = root.getTag("Header");
			if(headerTag != null) {	
				String strTransactionId = headerTag.getValue("\\TransactionID");
				if(strTransactionId == null || strTransactionId.length() <= 0) {
					SimpleLogger.log("ProvisionGateway(" + getName2() + ").getMessage : " + "fail to get transaction id !", -9223372019674906624L);
					return null;
				}					
				
				message.setTransactionId(strTransactionId);
			}
			else {
				// no SOAP header: generate a local transaction id
				transactionSeed = L1Gateway.nextSequence();
				message.setTransactionId(HexUtil.toHex(transactionSeed));
			}
			
			XmlTag bodyTag = root.getTag("Body");
			if(bodyTag == null) {
				SimpleLogger.log("ProvisionGateway(" + getName2() + ").getMessage : " + "no SOAP body !", -9223372019674906624L);
				return null;
			}				
									
			// Tries the three request elements in this order, and the first one present wins. If
			// none is found, the request is logged as invalid and null is returned.
			XmlTag tempTag = bodyTag.getTag("SyncOrderRelationReq");
			if(tempTag != null) {
				applySyncOrderRelationReq(tempTag, message);
				// The result code starts at 0, and the response builder may overwrite it with a
				// service or blocked-number code before writing hRet.
				message.setResultCode(0);
				String strResponse = buildSyncOrderRelationRespXml(message);
				if(strResponse == null || strResponse.length() <= 0) {
					SimpleLogger.log("ProvisionGateway(" + getName2() + ").getResponse : " + "fail to get sync_order_relation_resp !", -9223372019674906624L);
					return null;
				}					
				// Stores the reply only after it has been built; the returned message and this
				// field then both belong to the same request.
				lastResponse = strResponse;
				return message;																
			}
																				
			tempTag = bodyTag.getTag("SubscribeServiceReq");
			if(tempTag != null) {
				applySubscribeServiceReq(tempTag, message);
				message.setResultCode(0);
				String strResponse = buildSubscribeServiceRespXml(message);
				if(strResponse == null || strResponse.length() <= 0) {
					SimpleLogger.log("ProvisionGateway(" + getName2() + ").getResponse : " + "fail to get subscribe_service_resp !", -9223372019674906624L);
					return null;
				}					
				lastResponse = strResponse;
				return message;				
			}

			tempTag = bodyTag.getTag("UnSubscribeServiceReq");
			if(tempTag != null) {
				applyUnSubscribeServiceReq(tempTag, message);
				message.setResultCode(0);
				String strResponse = buildUnSubscribeServiceRespXml(message);
				if(strResponse == null || strResponse.length() <= 0) {
					SimpleLogger.log("ProvisionGateway(" + getName2() + ").getResponse : " + "fail to get unsubscribe_service_resp !", -9223372019674906624L);
					return null;
				}					
				lastResponse = strResponse;
				return message;				
			}					
			
			SimpleLogger.log("ProvisionGateway(" + getName2() + ").getMessage : " + "invalid SOAP packet !", -9223372019674906624L);								
		}
		catch(Exception ex) {
			SimpleLogger.log("ProvisionGateway(" + getName2() + ").getMessage : " + ex.getMessage(), -9223372019674906624L);
			SimpleLogger.log("ProvisionGateway(" + getName2() + ").getMessage : " + "unexpected exit !", -9223372019674906624L);						
		}
	
		return null;		
	}
	
	protected void applyHeader(XmlTag header, Message3 message) {
		// Fixes the version at "1.5.0" whatever the request carries; the message type comes from
		// the MsgType element, such as "SyncOrderRelationReq".
		message.setMessageType(header.getValue("\\MsgType"));
		message.setVersion("1.5.0");
	}
	
	protected void applySendAddress(XmlTag header, Message3 message) {
		message.setSourceType(header.getValue("\\Send_Address\\DeviceType"));
		message.setSourceId(header.getValue("\\Send_Address\\DeviceID"));
	}
	
	protected void applyDestAddress(XmlTag header, Message3 message) {
		// Records exactly one destination, taken from Dest_Address.
		message.setDestinationCount(1);
		message.setDestinationType(0, header.getValue("\\Dest_Address\\DeviceType"));
		message.setDestinationId(0, header.getValue("\\Dest_Address\\DeviceID"));
	}
	
	protected void applyFeeUser(XmlTag header, Message3 message) {
		message.setFeeUserType(header.getValue("\\FeeUser_ID\\UserIDType"));
		message.setFeeMsisdn(header.getValue("\\FeeUser_ID\\MSISDN"));
		
		// PseudoCode with type "xsd:base64Binary" is decoded, PseudoCode with any other non-empty
		// type is logged and left unset, and PseudoCode with no type has its text bytes stored as
		// they are.
		String strTemp = header.getValue("\\FeeUser_ID\\PseudoCode");
		if(strTemp != null && strTemp.length() > 0) {
			String strType = header.getValue("\\FeeUser_ID\\type");
			if(strType != null && strType.length() > 0) {
				if(!strType.equals("xsd:base64Binary"))
					SimpleLogger.log("ProvisionGateway(" + getName2() + ").setSyncOrderRelationReq : " + "invalid payment type !", -9223372019674906624L);
				else
					message.setFeePseudoCode(Base64Codec.decode(strTemp.getBytes()));						
			}
			else
				message.setFeePseudoCode(strTemp.getBytes());						
		}
	}
	
	protected void applyDestUser(XmlTag header, Message3 message) {
		message.setDestUserType(header.getValue("\\DestUser_ID\\UserIDType"));
		message.setDestMsisdn(header.getValue("\\DestUser_ID\\MSISDN"));
		
		// Applies the same PseudoCode rules as applyFeeUser, here to the DestUser_ID element.
		String strTemp = header.getValue("\\DestUser_ID\\PseudoCode");
		if(strTemp != null && strTemp.length() > 0) {
			String strType = header.getValue("\\DestUser_ID\\type");
			if(strType != null && strType.length() > 0) {
				if(!strType.equals("xsd:base64Binary"))
					SimpleLogger.log("ProvisionGateway(" + getName2() + ").setSyncOrderRelationReq : " + "invalid enjoyment type !", -9223372019674906624L);
				else
					message.setDestPseudoCode(Base64Codec.decode(strTemp.getBytes()));						
			}
			else
				message.setDestPseudoCode(strTemp.getBytes());						
		}
	}
	
	protected void applyFeatureStr(XmlTag header, Message3 message) {
		String strTemp = header.getValue("\\FeatureStr");
		// FeatureStr is base64-decoded whenever it is non-empty; an empty or absent element leaves
		// the option unset.
		if(strTemp != null && strTemp.length() > 0) {
			String strType = header.getValue("\\type");
			message.setOptionBytes("FeatureStr", Base64Codec.decode(strTemp.getBytes()));			
		}
	}
	
	/**
	 * Runs the shared readers first, then the fields only this request carries. ActionID,
	 * ActionReasonID and AccessMode each fall back to 0 when their value can't be read.
	 */
	protected void applySyncOrderRelationReq(XmlTag tag, Message3 message) {
		applyHeader(tag, message);
		applySendAddress(tag, message);
		applyDestAddress(tag, message);
		applyFeeUser(tag, message);
		applyDestUser(tag, message);
		applyFeatureStr(tag, message);
		message.setLinkId(tag.getValue("\\LinkID"));
		message.setIntOption("ActionID", tag.getInteger("ActionID", 0));
		message.setIntOption("ActionReasonID", tag.getInteger("ActionReasonID", 0));
		message.setSpId(tag.getValue("\\SPID"));
		message.setSpServiceId(tag.getValue("\\SPServiceID"));
		message.setIntOption("AccessMode", tag.getInteger("\\AccessMode", 0));
	}
	
	/**
	 * Subscribe requests add only SPServiceID after the shared readers; LinkID and the action
	 * fields stay unset.
	 */
	protected void applySubscribeServiceReq(XmlTag tag, Message3 message) {
		applyHeader(tag, message);
		applySendAddress(tag, message);
		applyDestAddress(tag, message);
		applyFeeUser(tag, message);
		applyDestUser(tag, message);
		applyFeatureStr(tag, message);
		message.setSpServiceId(tag.getValue("\\SPServiceID"));
	}
	
	/**
	 * Unlike the other two request readers, this one does not read FeatureStr.
	 */
	protected void applyUnSubscribeServiceReq(XmlTag tag, Message3 message) {
		applyHeader(tag, message);
		applySendAddress(tag, message);
		applyDestAddress(tag, message);
		applyFeeUser(tag, message);
		applyDestUser(tag, message);
		message.setSpServiceId(tag.getValue("\\SPServiceID"));
	}
	
	/**
	 * hRet falls back to -1 when missing, which attachRequest's caller sees as the result code.
	 */
	protected void applySyncOrderRelationResp(XmlTag tag, Message3 message) {
		message.setLinkId(tag.getValue("\\LinkID"));
		message.setResultCode(tag.getInteger("\\hRet", -1));
	}
	
	protected void applySubscribeServiceResp(XmlTag tag, Message3 message) {
		message.setLinkId(tag.getValue("\\LinkID"));
		message.setResultCode(tag.getInteger("\\hRet", -1));
	}	
	
	/**
	 * The unsubscribe response contributes only the result code; LinkID is not read.
	 */
	protected void applyUnSubscribeServiceResp(XmlTag tag, Message3 message) {
		message.setResultCode(tag.getInteger("\\hRet", -1));		
	}	
		
	/**
	 * Replaces the five XML special characters with entities; for example, "a<b&c" becomes
	 * "a&lt;b&amp;c". Null stays null and an empty string stays empty, so callers that test the
	 * escaped value for null or zero length see the same outcome as for the raw value.
	 */
	private static String escapeXml(String value) {
		if(value == null)
			return null;
		StringBuilder sb = new StringBuilder(value.length());
		for(int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch(c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&apos;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Fixes DeviceType at 400. The device id comes from the message's source id, then the
	 * authenticated peer's enterprise code, then the SP id when the peer or its code is null. A
	 * non-null but empty enterprise code is taken as it is, and then no DeviceID element is
	 * written.
	 */
	protected String buildSendAddressXml(Message3 request) {
		String strXml = "";
		strXml += "<Send_Address>";
		strXml += "<DeviceType>400</DeviceType>";
		
		String strDeviceId = request.getSourceId();
		if(strDeviceId == null || strDeviceId.length() <= 0) {
			EnterpriseInfo peerInfo = (EnterpriseInfo)this.findAuthPeer();
			if(peerInfo != null && peerInfo.getEnterpriseCode() != null)
				strDeviceId = peerInfo.getEnterpriseCode();
			else
				strDeviceId = request.getSpId();
		}
		
		if(strDeviceId != null && strDeviceId.length() > 0)
			strXml += ("<DeviceID>" + escapeXml(strDeviceId) + "</DeviceID>");
		strXml += "</Send_Address>";		
		return strXml;
	}

	/**
	 * Fixes DeviceType at 0. Only the first destination is considered, with the peer's misc id as
	 * the fallback for an empty one, as in createRequestPacket; with no destinations, DeviceID is
	 * left out.
	 */
	protected String buildDestAddressXml(Message3 request) {
		String strXml = "";
		strXml += "<Dest_Address>";
		strXml += "<DeviceType>0</DeviceType>";
		
		String strDeviceId = null;
		if(request.getDestinationCount() > 0) {
			strDeviceId = request.getDestinationId(0);
			if(strDeviceId == null || strDeviceId.length() <= 0) {
				EnterpriseInfo peerInfo = (EnterpriseInfo)this.findAuthPeer();
				if(peerInfo != null && peerInfo.getMiscId() != null)
					strDeviceId = peerInfo.getMiscId();
			}
		}
		
		if(strDeviceId != null && strDeviceId.length() > 0)
			strXml += ("<DeviceID>" + escapeXml(strDeviceId) + "</DeviceID>");
		strXml += "</Dest_Address>";
		return strXml;
	}
	
	/**
	 * Writes each child element only when its value is non-empty. PseudoCode is always
	 * base64-encoded with the base64Binary type, the form applyFeeUser decodes on input.
	 */
	protected String buildFeeUserXml(Message3 request) {
		String strXml = "";
		strXml += "<FeeUser_ID>";
		
		String strTemp = escapeXml(request.getFeeUserIdType());
		if(strTemp != null && strTemp.length() > 0)
			strXml += ("<UserIDType>" + strTemp + "</UserIDType>");
			
		strTemp = escapeXml(request.getFeeMsisdn());		
		if(strTemp != null && strTemp.length() > 0)
			strXml += ("<MSISDN>" + strTemp + "</MSISDN>");			
			
		byte bytes[] = request.getFeePseudoCode();
		if(bytes != null && bytes.length > 0) {
			strXml += "<PseudoCode xsi:type=\"xsd:base64Binary\">";
			strXml += new String(Base64Codec.encode(bytes));
			strXml += "</PseudoCode>";			
		}				
		
		strXml += "</FeeUser_ID>";
		return strXml;		
	}
	
	/**
	 * Mirrors buildFeeUserXml for the DestUser_ID element, reading the destination user's type,
	 * MSISDN and pseudo code.
	 */
	protected String buildDestUserXml(Message3 request) {
		String strXml = "";
		strXml += "<DestUser_ID>";
		
		String strTemp = escapeXml(request.getDestUserIdType());
		if(strTemp != null && strTemp.length() > 0)
			strXml += ("<UserIDType>" + strTemp + "</UserIDType>");
			
		strTemp = escapeXml(request.getDestMsisdn());		
		if(strTemp != null && strTemp.length() > 0)
			strXml += ("<MSISDN>" + strTemp + "</MSISDN>");			
			
		byte bytes[] = request.getDestPseudoCode();
		if(bytes != null && bytes.length > 0) {
			strXml += "<PseudoCode xsi:type=\"xsd:base64Binary\">";
			strXml += new String(Base64Codec.encode(bytes));
			strXml += "</PseudoCode>";			
		}				
		
		strXml += "</DestUser_ID>";
		return strXml;		
	}

	/**
	 * Writes the envelope with the message's transaction id in the Header. The body elements
	 * follow a fixed order: ActionID, ActionReasonID and AccessMode always appear, defaulting to
	 * 0, while LinkID, SPID, SPServiceID and a base64-encoded FeatureStr appear only when set.
	 */
	protected String buildSyncOrderRelationReqXml(Message3 request) {
		String strXml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>";
		strXml += "<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:SOAP-ENC=\"http://schemas.xmlsoap.org/soap/encoding/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:dsmp=\"http://www.monternet.com/dsmp/schemas/\">";
		strXml += "<SOAP-ENV:Header>";
		strXml += "<TransactionID xmlns:dsmp=\"http://www.monternet.com/dsmp/schemas/\">";
		strXml += escapeXml(request.getTransactionId());
		strXml += "</TransactionID>";
		strXml += "</SOAP-ENV:Header>";

		strXml += "<SOAP-ENV:Body>";
		strXml += "<SyncOrderRelationReq xmlns:dsmp=\"http://www.monternet.com/dsmp/schemas/\">";
		strXml += "<MsgType>SyncOrderRelationReq</MsgType>";
		strXml += "<Version>1.5.0</Version>";
		strXml += buildSendAddressXml(request);
		strXml += buildDestAddressXml(request);
		strXml += buildFeeUserXml(request);
		strXml += buildDestUserXml(request);
		
		String strTemp = escapeXml(request.getLinkId());
		if(strTemp != null && strTemp.length() > 0)
			strXml += ("<LinkID>" + strTemp + "</LinkID>");
						
		strXml += ("<ActionID>" + request.getIntOption("ActionID", 0) + "</ActionID>");
		strXml += ("<ActionReasonID>" + request.getIntOption("ActionReasonID", 0) + "</ActionReasonID>");
			
		strTemp = escapeXml(request.getSpId());
		if(strTemp != null && strTemp.length() > 0)
			strXml += ("<SPID>" + strTemp + "</SPID>");
		
		strTemp = escapeXml(request.getSpServiceId());
		if(strTemp != null && strTemp.length() > 0)
			strXml += ("<SPServiceID>" + strTemp + "</SPServiceID>");
			
		strXml += ("<AccessMode>" + request.getIntOption("AccessMode", 0) + "</AccessMode>");
		
		byte bytes[] = request.getOptionBytes("FeatureStr", null);
		if(bytes != null && bytes.length > 0) {
			strXml += "<FeatureStr xsi:type=\"xsd:base64Binary\">";
			strXml += new String(Base64Codec.encode(bytes));
			strXml += "</FeatureStr>";			
		}
						
		strXml += "</SyncOrderRelationReq>";
		strXml += "</SOAP-ENV:Body>";
		strXml += "</SOAP-ENV:Envelope>";
		return strXml;
	}
	
	/**
	 * Wraps SPID and SPServiceID in a Service_ID element with ServiceIDType fixed at 1.
	 * FeatureStr, when set, follows that element base64-encoded.
	 */
	protected String buildSubscribeServiceReqXml(Message3 request) {
		String strXml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>";
		strXml += "<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:SOAP-ENC=\"http://schemas.xmlsoap.org/soap/encoding/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:dsmp=\"http://www.monternet.com/dsmp/schemas/\">";
		strXml += "<SOAP-ENV:Header>";
		strXml += "<TransactionID xmlns:dsmp=\"http://www.monternet.com/dsmp/schemas/\">";
		strXml += escapeXml(request.getTransactionId());
		strXml += "</TransactionID>";
		strXml += "</SOAP-ENV:Header>";

		strXml += "<SOAP-ENV:Body>";
		strXml += "<SubscribeServiceReq xmlns:dsmp=\"http://www.monternet.com/dsmp/schemas/\">";
		strXml += "<MsgType>SubscribeServiceReq</MsgType>";
		strXml += "<Version>1.5.0</Version>";
		strXml += buildSendAddressXml(request);
		strXml += buildDestAddressXml(request);
		strXml += buildFeeUserXml(request);
		strXml += buildDestUserXml(request);
		strXml += "<Service_ID>";
		strXml += "<ServiceIDType>1</ServiceIDType>";
		
		String strTemp = escapeXml(request.getSpId());
		if(strTemp != null && strTemp.length() > 0)
			strXml += ("<SPID>" + strTemp + "</SPID>");
		
		strTemp = escapeXml(request.getSpServiceId());
		if(strTemp != null && strTemp.length() > 0)
			strXml += ("<SPServiceID>" + strTemp + "</SPServiceID>");
			
		strXml += "</Service_ID>";
		
		byte bytes[] = request.getOptionBytes("FeatureStr", null);
		if(bytes != null && bytes.length > 0) {
			strXml += "<FeatureStr xsi:type=\"xsd:base64Binary\">";
			strXml += new String(Base64Codec.encode(bytes));
			strXml += "</FeatureStr>";			
		}		

		strXml += "</SubscribeServiceReq>";
		strXml += "</SOAP-ENV:Body>";
		strXml += "</SOAP-ENV:Envelope>";
		return strXml;
	}

	/**
	 * Here TransactionID carries an xsd:string type, and Service_ID always ends with empty
	 * AccessNo and FeatureStr elements, whatever options the message holds.
	 */
	protected String buildUnSubscribeServiceReqXml(Message3 request) {
		String strXml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>";
		strXml += "<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:SOAP-ENC=\"http://schemas.xmlsoap.org/soap/encoding/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:dsmp=\"http://www.monternet.com/dsmp/schemas/\">";
		strXml += "<SOAP-ENV:Header>";
		strXml += "<TransactionID xmlns:dsmp=\"http://www.monternet.com/dsmp/schemas/\" xsi:type=\"xsd:string\">";
		strXml += escapeXml(request.getTransactionId());
		strXml += "</TransactionID>";
		strXml += "</SOAP-ENV:Header>";

		strXml += "<SOAP-ENV:Body>";
		strXml += "<UnSubscribeServiceReq xmlns:dsmp=\"http://www.monternet.com/dsmp/schemas/\">";
		strXml += "<MsgType>UnSubscribeServiceReq</MsgType>";
		strXml += "<Version>1.5.0</Version>";
		strXml += buildSendAddressXml(request);
		strXml += buildDestAddressXml(request);
		strXml += buildFeeUserXml(request);
		strXml += buildDestUserXml(request);
		strXml += "<Service_ID>";
		strXml += "<ServiceIDType>1</ServiceIDType>";
		
		// The SP id is tested raw and escaped only when written; the result is the same as
		// escaping first.
		String strTemp = request.getSpId();
		if(strTemp != null && strTemp.length() > 0)
			strXml += ("<SPID>" + escapeXml(request.getSpId()) + "</SPID>");
		
		strTemp = escapeXml(request.getSpServiceId());
		if(strTemp != null && strTemp.length() > 0)
			strXml += ("<SPServiceID>" + strTemp + "</SPServiceID>");
			
		strXml += "<AccessNo/>";
		strXml += "<FeatureStr/>";
		strXml += "</Service_ID>";

		strXml += "</UnSubscribeServiceReq>";
		strXml += "</SOAP-ENV:Body>";
		strXml += "</SOAP-ENV:Envelope>";
		return strXml;
	}
		
	/**
	 * A null or unknown service id gives result code 1. A known service with no config gives 1,
	 * and one whose getTimeout is non-zero gives that value. For example, a found service with
	 * getTimeout 3 gives hRet 3, and a zero value leaves the 0 set by toMessage.
	 */
	protected String buildSyncOrderRelationRespXml(Message3 request) {
		String strService = request.getSpServiceId();
		if(strService == null || (!serviceExists(strService))) {
			request.setResultCode(1);			
			SimpleLogger.log("ProvisionGateway(" + getName2() + ").getSyncOrderRelationResp : " + "service(" + strService + ") does not exist !", 2305843026393563136L);
		}
		else {
			TransmitterConfig config = getServiceInfo(strService);
			if(config == null || config.getTimeout() != 0) {
				request.setResultCode((config == null)?1: config.getTimeout());
				SimpleLogger.log("ProvisionGateway(" + getName2() + ").getSyncOrderRelationResp : " + "service(" + strService + ") does not open !", 2305843026393563136L);				
			}
		}
				
		// This check runs after the service check, so a forbidden fee number forces result code 1
		// over any service code; a null fee MSISDN skips it.
		strService = request.getFeeMsisdn();
		if(strService != null) {
			if(this.isForbidden(request.getFeeMsisdn())) {
				request.setResultCode(1);
				SimpleLogger.log("ProvisionGateway(" + getName2() + ").getSyncOrderRelationResp : " + "payment id(" + strService + ") is forbidden !", 2305843026393563136L);												
			}
		}		
		
		String strXml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>";
		strXml += "<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:SOAP-ENC=\"http://schemas.xmlsoap.org/soap/encoding/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:dsmp=\"http://www.monternet.com/dsmp/schemas/\">";
		strXml += "<SOAP-ENV:Header>";
		strXml += "<TransactionID xmlns:dsmp=\"http://www.monternet.com/dsmp/schemas/\">";
		strXml += escapeXml(request.getTransactionId());
		strXml += "</TransactionID>";
		strXml += "</SOAP-ENV:Header>";

		strXml += "<SOAP-ENV:Body>";
		strXml += "<SyncOrderRelationResp xmlns:dsmp=\"http://www.monternet.com/dsmp/schemas/\">";
		strXml += "<MsgType>SyncOrderRelationResp</MsgType>";
		strXml += "<Version>1.5.0</Version>";
		strXml += ("<hRet>" + request.getResultCode() + "</hRet>");
		strXml += "</SyncOrderRelationResp>";
		strXml += "</SOAP-ENV:Body>";
		strXml += "</SOAP-ENV:Envelope>";
		return strXml;
	}

	/**
	 * Uses the same result-code rules as buildSyncOrderRelationRespXml, including the forbidden
	 * fee-number override; this reply also echoes LinkID when the message has one.
	 */
	protected String buildSubscribeServiceRespXml(Message3 request) {
		String strService = request.getSpServiceId();
		if(strService == null || (!serviceExists(strService))) {
			request.setResultCode(1);
			SimpleLogger.log("ProvisionGateway(" + getName2() + ").getSubscribeServiceResp : " + "service(" + strService + ") does not exist !", 2305843026393563136L);
		}
		else {
			TransmitterConfig config = getServiceInfo(strService);
			if(config == null || config.getTimeout() != 0) {
				request.setResultCode((config == null)?1: config.getTimeout());
				SimpleLogger.log("ProvisionGateway(" + getName2() + ").getSubscribeServiceResp : " + "service(" + strService + ") does not open !", 2305843026393563136L);				
			}
		}
		
		strService = request.getFeeMsisdn();
		if(strService != null) {
			if(this.isForbidden(request.getFeeMsisdn())) {
				request.setResultCode(1);
				SimpleLogger.log("ProvisionGateway(" + getName2() + ").getSubscribeServiceResp : " + "payment id(" + strService + ") is forbidden !", 2305843026393563136L);												
			}
		}
			
		String strXml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>";
		strXml += "<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:SOAP-ENC=\"http://schemas.xmlsoap.org/soap/encoding/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:dsmp=\"http://www.monternet.com/dsmp/schemas/\">";
		strXml += "<SOAP-ENV:Header>";
		strXml += "<TransactionID xmlns:dsmp=\"http://www.monternet.com/dsmp/schemas/\">";
		strXml += escapeXml(request.getTransactionId());
		strXml += "</TransactionID>";
		strXml += "</SOAP-ENV:Header>";

		strXml += "<SOAP-ENV:Body>";
		strXml += "<SubscribeServiceResp xmlns:dsmp=\"http://www.monternet.com/dsmp/schemas/\">";
		strXml += "<MsgType>SubscribeServiceResp</MsgType>";
		strXml += "<Version>1.5.0</Version>";
		strXml += ("<hRet>" + request.getResultCode() + "</hRet>");
		
		String strTemp = escapeXml(request.getLinkId());
		if(strTemp != null && strTemp.length() > 0)
			strXml += ("<LinkID>" + strTemp + "</LinkID>");
		
		strXml += "</SubscribeServiceResp>";
		strXml += "</SOAP-ENV:Body>";
		strXml += "</SOAP-ENV:Envelope>";
		return strXml;
	}
	
	/**
	 * Applies only the service checks; the fee number is not passed to isForbidden here, so hRet
	 * comes from the service lookup alone.
	 */
	protected String buildUnSubscribeServiceRespXml(Message3 request) {
		String strService = request.getSpServiceId();
		if(strService == null || (!serviceExists(strService))) {
			request.setResultCode(1);
			SimpleLogger.log("ProvisionGateway(" + getName2() + ").getUnSubscribeServiceResp : " + "service(" + strService + ") does not exist !", 2305843026393563136L);
		}
		else {
			TransmitterConfig config = getServiceInfo(strService);
			if(config == null || config.getTimeout() != 0) {
				request.setResultCode((config == null)?1: config.getTimeout());
				SimpleLogger.log("ProvisionGateway(" + getName2() + ").getUnSubscribeServiceResp : " + "service(" + strService + ") does not open !", 2305843026393563136L);				
			}
		}
		
		String strXml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>";
		strXml += "<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:SOAP-ENC=\"http://schemas.xmlsoap.org/soap/encoding/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:dsmp=\"http://www.monternet.com/dsmp/schemas/\">";
		strXml += "<SOAP-ENV:Header>";
		strXml += "<TransactionID xmlns:dsmp=\"http://www.monternet.com/dsmp/schemas/\" xsi:type=\"xsd:string\">";
		strXml += escapeXml(request.getTransactionId());
		strXml += "</TransactionID>";
		strXml += "</SOAP-ENV:Header>";

		strXml += "<SOAP-ENV:Body>";
		strXml += "<UnSubscribeServiceResp xmlns:dsmp=\"http://www.monternet.com/dsmp/schemas/\">";
		strXml += "<MsgType>UnSubscribeServiceResp</MsgType>";
		strXml += "<Version>1.5.0</Version>";
		strXml += ("<hRet>" + request.getResultCode() + "</hRet>");
		strXml += "</UnSubscribeServiceResp>";
		strXml += "</SOAP-ENV:Body>";
		strXml += "</SOAP-ENV:Envelope>";
		return strXml;
	}		
}
