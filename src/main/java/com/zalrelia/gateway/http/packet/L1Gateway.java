/*
 * Bridges internal Message3 objects and location-service XML carried over HTTP, in both
 * directions. Outbound, createRequestPacket picks a builder by message type (LIRequest, LTRequest,
 * LCTRequest, LTRReport) and writes its XML into an HttpPacket2 body; attachRequest then reads the
 * HTTP reply back into the same message. Inbound, toMessage parses a POSTed REQ or REPORT document
 * into a new Message3 and, for requests, stores the XML answer in pendingResponse. buildResponse
 * later writes that stored answer into the HTTP response. Every builder fills client credentials
 * from the auth peer, which readPeer builds from configuration.
 */
package com.zalrelia.gateway.http.packet;

import com.zalrelia.HexUtil;
import com.zalrelia.SequenceCounter;
import com.zalrelia.SequenceGenerator;
import com.zalrelia.SimpleLogger;
import com.zalrelia.XmlDocument;
import com.zalrelia.XmlTag;
import com.zalrelia.message.Message3;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.packet.http.HttpPacket;
import com.zalrelia.packet.http.HttpPacket2;
import com.zalrelia.packet.http.HttpRequest;
import com.zalrelia.packet.http.HttpResponse;
import com.zalrelia.packet.http.HttpXmlPostResponse;
import com.zalrelia.packet.lbs.mlp.ClientInfo;
import com.zalrelia.packet.lbs.mlp.GeoInfo;
import com.zalrelia.packet.lbs.mlp.IdentifiedRequest;
import com.zalrelia.packet.lbs.mlp.LocationClientAnswer;
import com.zalrelia.packet.lbs.mlp.LocationInfoRequest;
import com.zalrelia.packet.lbs.mlp.LocationReport;
import com.zalrelia.packet.lbs.mlp.LocationTransferAnswer;
import com.zalrelia.packet.lbs.mlp.LtrRequest;
import com.zalrelia.packet.lbs.mlp.MsidCodeParser;
import com.zalrelia.packet.lbs.mlp.MsidList;
import com.zalrelia.packet.lbs.mlp.MsidTypes;
import com.zalrelia.packet.lbs.mlp.Originator;
import com.zalrelia.packet.lbs.mlp.PeriodicReportTimer;
import com.zalrelia.packet.lbs.mlp.PositionInfo;
import com.zalrelia.packet.lbs.mlp.PositionInfoAnswer;
import com.zalrelia.packet.lbs.mlp.Pqos;
import com.zalrelia.packet.lbs.mlp.TimeRange;
import com.zalrelia.security.Account;
import com.zalrelia.security.SmsAuthenticate;

import java.util.Enumeration;

/**
 * Location-service gateway speaking XML over HTTP on top of SoapGateway; client credentials come
 * from an SmsAuthenticate peer.
 */
public class L1Gateway extends SoapGateway {
	/**
	 * Per-gateway counter, separate from the static sequencer; it supplies hex message ids in
	 * toMessage and report ids in buildLTRReport.
	 */
	protected SequenceCounter handler;
	/**
	 * XML answer built while toMessage handles an inbound REQ, read and sent by buildResponse; it
	 * is one field per gateway, so building and sending belong to the same packet in sequence.
	 */
	protected String pendingResponse;
	/* ids shared by the SOAP gateways */
	private static SequenceGenerator sequencer = new SequenceGenerator();

	public L1Gateway(String name) {
		super(251724032, name);
		// Each instance gets its own generator, so message ids from different gateways are counted
		// independently of the shared static one.
		handler = new SequenceGenerator();
	}

	/**
	 *	Next short id shared by the SOAP gateways (the tail of a message id).
	 */
	public static short nextId() {
		return sequencer.nextShort();
	}

	/**
	 *	Next sequence shared by the SOAP gateways (day, hour, minute, second and a counter), for transaction ids.
	 */
	public static int nextSequence() {
		return sequencer.nextSequence();
	}

	/**
	 * Releases the counter and any unsent answer after the superclass has finalized.
	 */
	public void finalize() {
		super.finalize();
		handler = null;
		pendingResponse = null;
	}

	/**
	 * Builds the credential peer from a configuration node, reading path, function, name, account,
	 * password and prefix as child values; buildAuthInfo later casts the found peer back to
	 * SmsAuthenticate.
	 */
	public Account readPeer(XmlTag node) {
		SmsAuthenticate authen;
		authen = new SmsAuthenticate();
		authen.setPath(node.getValue("\\path"));
		authen.setFunction(node.getValue("\\function"));
		authen.setLabel(node.getValue("\\.name"));
		authen.setAccount(node.getValue("\\account"));
		authen.setPassword(node.getValue("\\password"));
		authen.setPrefix(node.getValue("\\prefix"));
		return authen;
	}
	
	/**
	 * Produces a position for the given id with fixed coordinates, latitude and longitude types
	 * and a radius of 200, stamped with the current clock. Result code 1 is one of the codes
	 * applyLocation maps to success.
	 */
	public PositionInfo buildPositionRequest(String msid) {
		PositionInfo pos;
		pos = new PositionInfo();
		pos.setPositionResult(1);
		pos.setMsid(msid);
		pos.setMsidType(0);
		pos.setAreaCode(25);
		pos.setLocationTime(System.currentTimeMillis());
		pos.setLatitudeType(1);
		pos.setLatitude(301628.3f);
		pos.setLongitudeType(0);
		pos.setLongitude(451533.440f);
		pos.setRadius(200);
		return(pos);	
	}
	
	/**
	 * Requests latitude/longitude on the WGS-84 datum in the DMS3 format.
	 */
	public GeoInfo createGeoFormat() {
		GeoInfo format;
		format = new GeoInfo();
		format.setCoordSys("LL");
		format.setDatum("WGS-84");
		format.setLlFormat("DMS3");
		return(format);
	}
	
	/**
	 * Quality of service: a response timer of 10 and horizontal and altitude accuracy of 200.
	 */
	public Pqos createQualityInfo() {
		Pqos quality;
		quality = new Pqos();
		quality.setRespReq(0);
		quality.setRespTimer(10);
		quality.setHorAcc(200);
		quality.setAltAcc(200);
		return(quality);
	}
	
	/**
	 * Always returns a ClientInfo; when no auth peer is found, the id and password stay unset
	 * rather than the method returning null.
	 */
	public ClientInfo buildAuthInfo() {
		ClientInfo auth;
		SmsAuthenticate authen;
		auth = new ClientInfo();
		authen = (SmsAuthenticate) findAuthPeer();
		if (authen != null) {
			auth.setClientId(authen.getAccount());
			auth.setPassword(authen.getPassword());
		}
		return(auth);
	}
	
	/**
	 * Builds an outbound immediate location request and returns its XML from headerXml.
	 */
	public String buildLIRequest(Message3 msg) {
		LocationInfoRequest liReq;
		Originator origin;
		MsidList msids;
		String respString;
		
		// Clears the report flag before the request is sent; attachRequest later fills the
		// delivery result from the LIA answer.
		msg.setReportNeeded(false);
		liReq = new LocationInfoRequest();
		liReq.setClient(buildAuthInfo());
		origin = new Originator();
		origin.setOrId(msg.getSourcePeerName());
		// The originator's id type is derived from the source peer address through MsidTypes.
		origin.setOrIdType(MsidTypes.msidTypeCode(msg.getSourcePeerAddress()));
		liReq.setOriginator(origin);
		liReq.setOriginalUserAccessType(2);
		liReq.setFindMeIndicator(1);
		msids = new MsidList();
		msids.setMsidType(0);
		msids.setQueryPassword("88888888");
		// Every destination name becomes an msid, but the list keeps a single type, so the type
		// parsed from the last destination address is the one sent.
		for (int i=0; i<msg.getDestinationCount(); i++) {
			msids.addMsid(msg.getDestinationPeerName(i));
			msids.setMsidType(MsidCodeParser.parseMsidType(msg.getDestinationPeerAddress(i)));
		}
		liReq.setMsids(msids);
		liReq.setPositionRequestType(2);
		liReq.setGeoInfo(createGeoFormat());
		liReq.setPqos(createQualityInfo());
		liReq.setPriority(1);
		respString = liReq.headerXml();
		return(respString);
	}

	/**
	 * Builds an outbound periodic (triggered) location request; a successful LTA reply sets both
	 * mode options and records the request id as the correlation id.
	 */
	public String buildLTRequest(Message3 msg) {
		LtrRequest ltReq;
		Originator origin;
		MsidList msids;
		PeriodicReportTimer perTimer;
		TimeRange timeRange;
		String respString;
		
		// Mode option 1 is set before sending; attachRequest sets it again together with option 2
		// only when the answer's result is 0.
		msg.setModeOption1(true);
		ltReq = new LtrRequest();
		ltReq.setClient(buildAuthInfo());
		origin = new Originator();
		origin.setOrId(msg.getSourcePeerName());
		origin.setOrIdType(MsidTypes.msidTypeCode(msg.getSourcePeerAddress()));
		ltReq.setOriginator(origin);
		msids = new MsidList();
		msids.setMsidType(0);
		msids.setQueryPassword("88888888");
		for (int i=0; i<msg.getDestinationCount(); i++) {
			msids.addMsid(msg.getDestinationPeerName(i));
		}
		ltReq.setMsids(msids);
		perTimer = new PeriodicReportTimer();
		timeRange = new TimeRange();
		// The window runs for one hour: a start at time t gets a stop at t + 3,600,000 ms, with a
		// 30-second interval. The clock is read twice, so the stop can fall a few milliseconds
		// past one hour after the start.
		timeRange.setStartTime(System.currentTimeMillis());
		timeRange.setStopTime(System.currentTimeMillis() + 3600000L);
		timeRange.setSeconds(30);
		perTimer.setTimeRange(timeRange);
		ltReq.setPrTimer(perTimer);
		respString = ltReq.headerXml();
		return(respString);
	}
	
	/**
	 * Builds a request that refers to an earlier transfer by id only.
	 */
	public String buildLCTRequest(Message3 msg) {
		IdentifiedRequest idReq;
		String respString;
		
		msg.setReportNeeded(false);
		idReq = new IdentifiedRequest();
		idReq.setClient(buildAuthInfo());
		// The correlation id is stored as hex by attachRequest and toMessage, and is parsed back
		// here into the numeric request id.
		idReq.setRequestId(HexUtil.parseInt(msg.getCorrelationId()));
		respString = idReq.headerXml();
		return(respString);
	}
	
	/**
	 * Builds an outbound location report. It records a fresh report id on the message and fills
	 * the delivery outcome from the position of the first destination.
	 */
	public String buildLTRReport(Message3 msg) {
		LocationReport report;
		ClientInfo clientInfo;
		MsidList msids;
		PositionInfo pos;
		String msid;
		String respString;
		
		// Marks the message as a delivery report, so applyLocation writes to the delivery status
		// instead of the delivery code.
		msg.setDeliveryReport(true);
		msg.setReportId(HexUtil.toHex(handler.nextInt()));
		report = new LocationReport();
		clientInfo = buildAuthInfo();
		// The client id is copied only; the report carries no password.
		if (clientInfo != null)
			report.setClientId(clientInfo.getClientId());
		report.setOrId(msg.getSourcePeerName());
		// Ties the report to the earlier request by parsing the hex correlation id.
		report.setReqId(HexUtil.parseInt(msg.getCorrelationId()));
		msids = new MsidList();
		msids.setMsidType(0);
		msids.setQueryPassword("88888888");
		for (int i=0; i<msg.getDestinationCount(); i++) {
			msids.addMsid(msg.getDestinationPeerName(i));
		}		
		report.setMsids(msids);
		report.setTimeRemaining(1000);
		
		// Only the first destination gets a position, even when several msids are listed.
		msid = msg.getDestinationPeerName(0);
		if ((msid != null) && (msid.length() > 0)) {
			pos = buildPositionRequest(msid);
			if (pos == null) {
				msg.setDeliveryOutcomeCode(-1, "fail to get position");
				SimpleLogger.log("L1Gateway("+getName2()+").getLIAnswer : " +
						"no destination peers !", -9223372019674906624L);
				respString = report.toXml();
				return(respString);			
			} else {
				// Outcome 0 carries the compact text of the position that goes into the report.
				msg.setDeliveryOutcomeCode(0, pos.toCompactString());
				report.setPosInfo(pos);
			}
		} else {
			// With no usable first destination, the report is still built and returned, with no
			// position and outcome -1.
			msg.setDeliveryOutcomeCode(-1, "empty destination peer");
			SimpleLogger.log("L1Gateway("+getName2()+").getLIAnswer : " +
					"no destination peers !", -9223372019674906624L);
		}
		respString = report.toXml();
		return(respString);	
	}
	
	/**
	 * Dispatches on the message type to a builder and returns an HTTP packet whose body is that
	 * XML; it returns null for unknown types or empty XML, so the caller sends nothing.
	 */
	protected SimplePacket createRequestPacket(Message3 msg) {
		HttpPacket2 packet;
		String xmlString;
		
		packet = new HttpPacket2(0);
		if (msg.isMessageType("LIRequest")) {
			xmlString = buildLIRequest(msg);
			if ((xmlString == null) || (xmlString.length() <= 0)) {
				SimpleLogger.log("L1Gateway("+getName2()+").getRequest : " +
						"fail to get LI request !", -9223372019674906624L);
				return(null);
			}
			SimpleLogger.log("L1Gateway("+getName2()+").getRequest : " +
					xmlString, 1124800395214848L);
			// getBytes without a charset encodes with the platform default charset.
			packet.writeBody(xmlString.getBytes());
		} else if (msg.isMessageType("LTRequest")) {
			xmlString = buildLTRequest(msg);
			if ((xmlString == null) || (xmlString.length() <= 0)) {
				SimpleLogger.log("L1Gateway("+getName2()+").getRequest : " +
						"fail to get LT request !", -9223372019674906624L);
				return(null);
			}
			SimpleLogger.log("L1Gateway("+getName2()+").getRequest : " +
					xmlString, 1124800395214848L);
			packet.writeBody(xmlString.getBytes());
		} else if (msg.isMessageType("LCTRequest")) {
			xmlString = buildLCTRequest(msg);
			if ((xmlString == null) || (xmlString.length() <= 0)) {
				SimpleLogger.log("L1Gateway("+getName2()+").getRequest : " +
						"fail to get LCT request !", -9223372019674906624L);
				return(null);
			}
			SimpleLogger.log("L1Gateway("+getName2()+").getRequest : " +
					xmlString, 1124800395214848L);		
			packet.writeBody(xmlString.getBytes());
		} else if (msg.isMessageType("LTRReport")) {
			xmlString = buildLTRReport(msg);
			if ((xmlString == null) || (xmlString.length() <= 0)) {
				SimpleLogger.log("L1Gateway("+getName2()+").getRequest : " +
						"fail to get LTR report !", -9223372019674906624L);
				return(null);
			}
			SimpleLogger.log("L1Gateway("+getName2()+").getRequest : " +
					xmlString, 1124800395214848L);
			packet.writeBody(xmlString.getBytes());
		}	else {
			SimpleLogger.log("L1Gateway("+getName2()+").getRequest : " +
					"type("+msg.getMessageType()+") not supported !", -9223372019674906624L);
			return(null);
		}
		return(packet);
	}
	
	/**
	 * Copies a position into the message: its msid becomes the source peer name, and result codes
	 * 1 to 3 count as success (0); any other code is passed through unchanged.
	 */
	public void applyLocation(Message3 msg, PositionInfo info) {
		msg.setSourcePeerName(info.getMsid());
		switch (info.getPositionResult()) {
			case 1:
			case 2:
			case 3:
				msg.setDeliveryResult(0);
				break;
			default:
				msg.setDeliveryResult(info.getPositionResult());
				break;
		}
		// Reports keep the compact position in the delivery status, while ordinary requests keep
		// it in the delivery code.
		if (msg.isDeliveryReport())
			msg.setDeliveryStatus(info.toCompactString());
		else
			msg.setDeliveryCode(info.toCompactString());
	}
	
	/**
	 * Applies an HTTP reply to the message that was sent. It returns true only when the status is
	 * 200 and the body is a matching answer (or the message is a report); every failure, including
	 * a packet that is not an HttpResponse, returns false.
	 */
	protected boolean attachRequest(Message3 msg, SimplePacket packet) {
		HttpResponse response2;
		String xmlString;
		String xmlData;
		XmlDocument doc;
		XmlTag root;
		String rootTag;
		PositionInfoAnswer liAnswer;
		Enumeration enumPos;
		PositionInfo info;
		LocationTransferAnswer ltAnswer;
		LocationClientAnswer lctAnswer;
		int result;
		
		try {
			response2 = (HttpResponse)packet;
			// A non-200 status is stored directly as the delivery result, so for example a 404
			// shows up as result 404.
			if (response2.statusCode != 200) {
				msg.setDeliveryResult(response2.statusCode);
				SimpleLogger.log("L1Gateway("+getName2()+").setResponse : " +
						"error("+response2.statusCode+") encounted !", -9223372019674906624L);
				return(false);
			}
			msg.setDeliveryResult(0);	
			// A report needs only the 200 status; its body is not parsed.
			if (msg.isMessageType("LTRReport")) {
				SimpleLogger.log("L1Gateway("+getName2()+").setResponse : " +
						"report("+msg.getMessageId()+") finished !", 18014398509481984L);
				return(true);				
			}
			xmlString = response2.getHeader("Content-Type");
			if ((xmlString != null) && (xmlString.length() > 0)) {
				xmlData = xmlString.trim();
				// Any content type starting with "text" is treated as XML, so "text/xml;
				// charset=utf-8" is accepted while "application/xml" is rejected.
				if (xmlData.startsWith("text")){
					doc = new XmlDocument();
					if (!doc.loadXml(response2.getContent())) {
						SimpleLogger.log("LocationGateway("+getName2()+").setResponse : " +
								"fail to load XML document !", -9223372019674906624L);
						return(false);
					}
					root = doc.getRoot();
					SimpleLogger.log("L1Gateway("+getName2()+").setResponse : " +
							root.toXml(), 1152921521786716160L);
					rootTag = root.getName();
					// The answer kind must match the type of the message sent; for example, an LTA
					// child in reply to an LIRequest falls through to "not a suitable answer".
					if (rootTag.equals("ANS")) {
						if (root.hasChild("LIA") && msg.isMessageType("LIRequest")) {
							liAnswer = new PositionInfoAnswer();
							liAnswer.parse(root);
							enumPos = liAnswer.getPositions();
							// Each position is applied in turn, so with several positions the last
							// one decides the source peer name and the delivery result.
							while (enumPos.hasMoreElements()) {
								info = (PositionInfo)enumPos.nextElement();
								applyLocation(msg, info);
							}
							return(true);
						}
						if (root.hasChild("LTA") && msg.isMessageType("LTRequest")) {
							ltAnswer = new LocationTransferAnswer();
							ltAnswer.parse(root);
							result = ltAnswer.getResult();
							if (result == 0) {
								msg.setModeOption1(true);
								msg.setModeOption2(true);
							}
							msg.setDeliveryResult(result);
							// Keeps the request id as hex so that later LCT requests and incoming
							// reports can refer to this transfer.
							msg.setCorrelationId(HexUtil.toHex(ltAnswer.getReqId()));
							return(true);
						}
						if (root.hasChild("LCTA") && msg.isMessageType("LCTRequest")) {
							lctAnswer = new LocationClientAnswer();
							lctAnswer.parse(root);
							msg.setDeliveryResult(lctAnswer.getResult());
							msg.setCorrelationId(HexUtil.toHex(lctAnswer.getReqId()));
							return(true);
						}
						SimpleLogger.log("L1Gateway("+getName2()+").setResponse : " +
								"not a suitable answer !", -9223372019674906624L);
						return(false);
					} else {
						SimpleLogger.log("L1Gateway("+getName2()+").setResponse : " +
								"tag("+rootTag+") not supported !", -9223372019674906624L);
						return(false);
					}	
				} else {
					SimpleLogger.log("L1Gateway("+getName2()+").setResponse : " +
							"invalid content type("+xmlData+") !", 2305843026393563136L);
					return(false);
				}
			} else {
				SimpleLogger.log("L1Gateway("+getName2()+").setResponse : " +
						"null content type !", -9223372019674906624L);
				return(false);
			}
		} catch (Exception e) {
			SimpleLogger.log("L1Gateway("+getName2()+").setResponse : " +
					e.getMessage(), -9223372019674906624L);
			SimpleLogger.log("L1Gateway("+getName2()+").setResponse : " +
					"unexpected exit !", -9223372019674906624L);
			return(false);
		}
	}
	
	/**
	 * Builds the server-side answer to an inbound LIR: it copies the originator and destination
	 * msids into the message and returns position XML for the first destination only.
	 */
	public String buildLIAnswer (LocationInfoRequest liReq, Message3 msg) {
		Originator origin;
		MsidList msids;
		ClientInfo client;
		PositionInfoAnswer liAnswer;
		PositionInfo pos;
		String respString;
		Enumeration enumMsid;
		String msid;

		origin = liReq.getOriginator();
		if (origin != null) {
			msg.setSourcePeerName(origin.getOrId());
			// The numeric id type from the request is turned back into an address name through
			// MsidTypes.
			msg.setSourcePeerAddress(MsidTypes.msidTypeName(origin.getOrIdType()));
		}
	
		liAnswer = new PositionInfoAnswer();
		liAnswer.setVersion("0.01");
		client = buildAuthInfo();
		if (client != null)
			liAnswer.setClientId(client.getClientId());
		liAnswer.setOrId(msg.getSourcePeerName());
		msids = liReq.getMsids();
		if (msids != null) {
			enumMsid = msids.getMsids();
			while (enumMsid.hasMoreElements()) {
				msid = (String)enumMsid.nextElement();
				// Null or empty msids are skipped, so a request listing only blanks ends up with
				// zero destinations.
				if ((msid != null) && (msid.length() > 0))
					msg.addDestinationPeerAddress(msid);
			}
		}
		
		// With no destinations, the answer is returned without positions and the outcome is set to
		// -1.
		if (msg.getDestinationCount() <= 0) {
			msg.setDeliveryOutcomeCode(-1, "no destination peers");
			SimpleLogger.log("L1Gateway("+getName2()+").getLIAnswer : " +
					"no destination peers !", -9223372019674906624L);	
			respString = liAnswer.toXml();
			return(respString);
		}
		
		msid = msg.getDestinationPeerName(0);
		if ((msid != null) && (msid.length() > 0)) {
			pos = buildPositionRequest(msid);
			if (pos == null) {
				msg.setDeliveryOutcomeCode(-1, "fail to get position");
				SimpleLogger.log("L1Gateway("+getName2()+").getLIAnswer : " +
						"no destination peers !", -9223372019674906624L);
				respString = liAnswer.toXml();
				return(respString);			
			} else {
				msg.setDeliveryOutcomeCode(0, pos.toCompactString());
				liAnswer.addPosition(pos);
			}
		} else {
			msg.setDeliveryOutcomeCode(-1,"empty destination peer");
			SimpleLogger.log("L1Gateway("+getName2()+").getLIAnswer : " +
					"no destination peers !", -9223372019674906624L);
		}
		respString = liAnswer.toXml();
		return(respString);
	}	
	
	/**
	 * Builds the server-side answer to an inbound LTR. The result is 0 unless there are no
	 * destinations or the first one is empty, in which case it is -1.
	 */
	public String buildLTAnswer (LtrRequest ltReq, Message3 msg) {
		Originator origin;
		MsidList msids;
		ClientInfo client;
		LocationTransferAnswer ltAnswer;
		String respString;
		Enumeration enumMsid;
		String msid;
		
		origin = ltReq.getOriginator();
		if (origin != null) {
			msg.setSourcePeerName(origin.getOrId());
			msg.setSourcePeerAddress(MsidTypes.msidTypeName(origin.getOrIdType()));
		}

		ltAnswer = new LocationTransferAnswer();
		ltAnswer.setVersion("0.01");
		client = buildAuthInfo();
		if (client != null)
			ltAnswer.setClientId(client.getClientId());
		ltAnswer.setOrId(msg.getSourcePeerName());
		// The request id sent back is the hex message id that toMessage assigned from the counter,
		// so the client will use it as its correlation id.
		ltAnswer.setReqId(HexUtil.parseInt(msg.getMessageId()));
		
		msids = ltReq.getMsids();
		if (msids != null) {
			enumMsid = msids.getMsids();
			while (enumMsid.hasMoreElements()) {
				msid = (String)enumMsid.nextElement();
				if ((msid != null) && (msid.length() > 0))
					msg.addDestinationPeerAddress(msid);
			}
		}	
		
		ltAnswer.setResult(0);
		if (msg.getDestinationCount() <= 0) {
			ltAnswer.setResult(-1);
			msg.setDeliveryOutcomeCode(-1, "no destination peers");
			SimpleLogger.log("L1Gateway("+getName2()+").getLTAnswer : " +
					"no destination peers !", -9223372019674906624L);			
		}

		msid = msg.getDestinationPeerName(0);
		if ((msid == null) || (msid.length() <= 0)){
			ltAnswer.setResult(-1);
			msg.setDeliveryOutcomeCode(-1, "empty destination peer");
			SimpleLogger.log("L1Gateway("+getName2()+").getLTAnswer : " +
					"no destination peers !", -9223372019674906624L);	
		}
		
		respString = ltAnswer.toXml();
		return(respString);
	}
	
	/**
	 * Answers an inbound LCTR. It records the referenced request id as the correlation id and
	 * always returns result 0.
	 */
	public String buildLCTAnswer (IdentifiedRequest idReq, Message3 msg) {
		Originator origin;
		LocationClientAnswer lctAnswer;
		ClientInfo client;
		String respString;
		
		msg.setCorrelationId(HexUtil.toHex(idReq.getRequestId()));
		origin = idReq.getOriginator();
		if (origin != null) {
			msg.setSourcePeerName(origin.getOrId());
			msg.setSourcePeerAddress(MsidTypes.msidTypeName(origin.getOrIdType()));
		}
	
		lctAnswer = new LocationClientAnswer();
		lctAnswer.setVersion("0.01");
		client = buildAuthInfo();
		if (client != null)
			lctAnswer.setClientId(client.getClientId());
		lctAnswer.setOrId(msg.getSourcePeerName());
		lctAnswer.setReqId(idReq.getRequestId());
		lctAnswer.setResult(0);
		respString = lctAnswer.toXml();
		return(respString);
	}
	
	/**
	 * Turns an inbound HTTP POST into a new Message3. It returns null when the request is not an
	 * accepted XML REQ or REPORT, or when anything throws.
	 */
	protected Message3 toMessage(SimplePacket packet) {
		HttpRequest request2;
		String xmlString;
		String xmlData;
		XmlDocument doc;
		XmlTag root;
		String rootTag;
		Message3 msg;
		LocationInfoRequest liReq;
		LtrRequest ltReq;
		IdentifiedRequest idReq;
		LocationReport report;
		PositionInfo pos;

		try {
			request2 = (HttpRequest)packet;
			// Version 1 is the GET form, which this gateway does not accept; only bodies carrying
			// XML are handled.
			if (request2.version == 1) {
				SimpleLogger.log("L1Gateway("+getName2()+").getMessage : " +
						"GET not supported !", -9223372019674906624L);
				return(null);
			}
			xmlString = request2.getHeader("Content-Type");
			if ((xmlString != null) && (xmlString.length() > 0)) {
				xmlData = xmlString.trim();
				if (xmlData.startsWith("text")){ //xml implied
					doc = new XmlDocument();
					if (!doc.loadXml(request2.getContent())) {
						SimpleLogger.log("L1Gateway("+getName2()+").getMessage : " +
								"fail to load XML document !", -9223372019674906624L);
						return(null);
					}
					root = doc.getRoot();
					SimpleLogger.log("L1Gateway("+getName2()+").getMessage : " +
							root.toXml(), 1124800395214848L);
					
					msg = new Message3();
					// Every inbound message gets a fresh hex id from this gateway's counter before
					// its type is known.
					msg.setMessageId(HexUtil.toHex(handler.nextInt()));
					rootTag = root.getName();
					if (rootTag.equals("REQ")) //LocationRequest
					{
						if (root.hasChild("LIR")) {
							liReq = new LocationInfoRequest();
							liReq.fromXml(root);
							msg.setMessageType("LIRequest");
							// For requests, the XML answer is built now and held in
							// pendingResponse until buildResponse writes it to the HTTP reply.
							pendingResponse = buildLIAnswer(liReq, msg);
						} else if (root.hasChild("LTR")) {
							ltReq = new LtrRequest();
							ltReq.fromXml(root);
							msg.setMessageType("LTRequest");
							pendingResponse = buildLTAnswer(ltReq, msg);
						} else if (root.hasChild("LCTR")) {
							idReq = new IdentifiedRequest();
							idReq.fromXml(root);
							msg.setMessageType("LCTRequest");
							pendingResponse = buildLCTAnswer(idReq, msg);
						} else {
							SimpleLogger.log("L1Gateway("+getName2()+").getMessage : " +
									"no request !", -9223372019674906624L);
							return(null);
						}
					} else if (rootTag.equals("REPORT")) {
						// A REPORT leaves pendingResponse untouched, so its HTTP reply carries no
						// body.
						if (root.hasChild("LTRR")) {
							report = new LocationReport();
							report.parse(root);
							msg.setDeliveryReport(true);
							// The report's request id, stored as hex, links the report back to the
							// transfer answered earlier.
							msg.setCorrelationId(HexUtil.toHex(report.getReqId()));
							pos = report.getPosInfo();
							if (pos != null)
								applyLocation(msg, pos);
						} else {
							SimpleLogger.log("L1Gateway("+getName2()+").getMessage : " +
									"no report !", -9223372019674906624L);
							return(null);
						}						
					} else {
						SimpleLogger.log("L1Gateway("+getName2()+").getMessage : " +
								"invalid request !", -9223372019674906624L);
						return(null);
					}			
				} else{
					SimpleLogger.log("L1Gateway("+getName2()+").getMessage : " +
							"invalid content type("+xmlData+") !", 2305843026393563136L);
					return(null);
				}
			} else{
				SimpleLogger.log("L1Gateway("+getName2()+").getMessage : " +
						"content type is null !", -9223372019674906624L);
				return(null);
			}
		} catch (Exception e) {
			SimpleLogger.log("L1Gateway("+getName2()+").getMessage : " +
					e.getMessage(), -9223372019674906624L);
			SimpleLogger.log("L1Gateway("+getName2()+").getMessage : " +
					"unexpected exit !", -9223372019674906624L);
			return(null);
		}
		
		return(msg);
	}
	
	/**
	 * Wraps the handling of an inbound request into an HTTP reply: version 3 gets a POST response
	 * with status 200 or 500, and any other version gets null.
	 */
	public SimplePacket buildResponse(SimplePacket packet) {
		SimplePacket packet2;
		HttpXmlPostResponse response;
		
		packet2 = (HttpPacket)packet;
		switch (packet2.version) {
			case 3:
				response = new HttpXmlPostResponse(packet2.sequence);
				response.writeBody((byte[]) null);
				// Cleared before handling, so the body sent is only one built while this packet is
				// handled, never one left over from an earlier request.
				pendingResponse = null;
				if (handleRequest(packet2)) {
					((HttpResponse)response).statusCode = 200;
					// A successful request with no stored answer, such as an incoming report, is
					// sent with status 200 and an empty body.
					if ((pendingResponse != null) && (pendingResponse.length() > 0)) {
						response.writeBody(pendingResponse.getBytes());
						SimpleLogger.log("L1Gateway("+getName2()+").getResponse : " +
								pendingResponse, 1124800395214848L);
					}
				} else {
					((HttpResponse)response).statusCode = 500;
				}
				// Copies the request's packet info onto the reply so it is tied to the same
				// exchange.
				response.setInfo(packet2.getInfo());
				return(response);
			default:
				SimpleLogger.log("L1Gateway("+getName2()+").getResponse : " +
						"invalid HTTP request !", -9223372019674906624L);
				return(null);	
		}
    }

}
