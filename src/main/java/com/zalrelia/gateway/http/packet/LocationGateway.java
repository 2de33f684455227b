/*
 * Translates between Message3 objects and location XML documents carried over HTTP, in both
 * directions. For outgoing traffic, createRequestPacket picks an encoder or report builder by
 * message type and wraps its XML in an HTTP packet. attachRequest later reads the peer's HTTP
 * response back into the same message. For incoming traffic, buildResponse clears the shared
 * responseBody field, runs handleRequest, and sends whatever responseBody then holds; toMessage
 * parses an svc_init or svc_result root, and applySvcInitial or applySvcResult fill the message
 * and set the reply XML. Positions that arrive without an error are also remembered per number in
 * the gateway's storage.
 */
package com.zalrelia.gateway.http.packet;

import com.zalrelia.HexUtil;
import com.zalrelia.SequenceCounter;
import com.zalrelia.SequenceId;
import com.zalrelia.SimpleLogger;
import com.zalrelia.XmlDocument;
import com.zalrelia.XmlTag;
import com.zalrelia.collection.storage.MobilePosition;
import com.zalrelia.collection.storage.SimpleStorage;
import com.zalrelia.message.Message3;
import com.zalrelia.message.lbs.LocationErrorCodes;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.packet.http.HttpPacket;
import com.zalrelia.packet.http.HttpPacket2;
import com.zalrelia.packet.http.HttpRequest;
import com.zalrelia.packet.http.HttpResponse;
import com.zalrelia.packet.http.HttpXmlPostResponse;
import com.zalrelia.packet.lbs.emergency.CircularArea;
import com.zalrelia.packet.lbs.emergency.ClientInfo;
import com.zalrelia.packet.lbs.emergency.CoordinateReferenceSystemInfo;
import com.zalrelia.packet.lbs.emergency.EmergencyLirRequest;
import com.zalrelia.packet.lbs.emergency.EmergencyLocationAnswer;
import com.zalrelia.packet.lbs.emergency.EmergencyPosition;
import com.zalrelia.packet.lbs.emergency.GeoInfo;
import com.zalrelia.packet.lbs.emergency.Header;
import com.zalrelia.packet.lbs.emergency.Identifier;
import com.zalrelia.packet.lbs.emergency.ImmediateLocationAnswer;
import com.zalrelia.packet.lbs.emergency.ImmediateLocationAnswerAlt;
import com.zalrelia.packet.lbs.emergency.LocationRequest;
import com.zalrelia.packet.lbs.emergency.LocationResponse;
import com.zalrelia.packet.lbs.emergency.LocationServiceResult;
import com.zalrelia.packet.lbs.emergency.Msid;
import com.zalrelia.packet.lbs.emergency.MsidList;
import com.zalrelia.packet.lbs.emergency.PositionDescription;
import com.zalrelia.packet.lbs.emergency.PositionError;
import com.zalrelia.packet.lbs.emergency.Position;
import com.zalrelia.packet.lbs.emergency.PushAddress;
import com.zalrelia.packet.lbs.emergency.QopRequest;
import com.zalrelia.packet.lbs.emergency.QualityOfPosition;
import com.zalrelia.packet.lbs.emergency.ResultResponse;
import com.zalrelia.packet.lbs.emergency.Result;
import com.zalrelia.packet.lbs.emergency.SlirResponse;
import com.zalrelia.packet.lbs.emergency.SlirepResponse;
import com.zalrelia.packet.lbs.emergency.StandardLocationImmediateRequest;
import com.zalrelia.packet.lbs.emergency.StartTime;
import com.zalrelia.packet.lbs.emergency.StopTimeReport;
import com.zalrelia.packet.lbs.emergency.SvcInitialRequest;
import com.zalrelia.packet.lbs.emergency.TimeElement;
import com.zalrelia.packet.lbs.emergency.TlrsRequest;
import com.zalrelia.packet.lbs.emergency.TlrsaResponse;
import com.zalrelia.packet.lbs.emergency.TriggeredLocationAnswer;
import com.zalrelia.packet.lbs.emergency.TriggeredLocationReport;
import com.zalrelia.packet.lbs.emergency.TriggeredPositionReport;
import com.zalrelia.packet.lbs.emergency.TriggeredReportResponse;
import com.zalrelia.security.Account;
import com.zalrelia.security.KeyedPathInfo;

import java.util.Enumeration;

// Location gateway exchanging svc_init / svc_result XML documents over HTTP.
public class LocationGateway extends SoapGateway
{
	/**
	 * Counter created with the gateway's name. toMessage takes its next value, in hex, as each
	 * incoming message's id, and buildSliAsyncAnswer and buildTlrAnswer send that id back as the
	 * request id.
	 */
	protected SequenceCounter session;
	/**
	 * Reply XML for the incoming request being handled. buildResponse clears it before
	 * handleRequest and sends it afterwards when it is non-empty. applySvcInitial sets it for
	 * every request it recognises or rejects, and applySvcResult sets it only for an unsupported
	 * answer. A single field serves every request on this instance, so the clear, fill and read
	 * must stay in that order.
	 */
	protected String responseBody;

	/**
	 * Passes a fixed format constant to SoapGateway and creates the id counter keyed by the
	 * gateway name.
	 */
	public LocationGateway(String name)
	{
		super(251724288, name);
		session = new SequenceId(name);
	}

	/**
	 * Lets a subclass choose the format passed to SoapGateway while still getting a counter keyed
	 * by the name.
	 */
	protected LocationGateway(int format, String name)
	{
		super(format, name);
		session = new SequenceId(name);
	}

	/**
	 * Lets the parent release its part first, then drops the counter and any pending reply body.
	 */
	public void finalize()
	{
		super.finalize();

		session = null;
		responseBody = null;
	}

	/**
	 * Builds the peer account from a configuration tag, reading each field from a child path of
	 * that tag. The pushurl value goes into the key slot, and createAuthInfo sends the key as the
	 * push URL when findAuthPeer yields a peer of this kind. The object is created as a
	 * KeyedPathInfo, which is what createAuthInfo and createClientHeader cast back to.
	 */
	public Account readPeer(XmlTag info)
	{
		Account peer = null;
		KeyedPathInfo auth = new KeyedPathInfo();
		auth.setPath(info.getValue("\\path"));
		auth.setKey(info.getValue("\\pushurl"));
		auth.setFunction(info.getValue("\\function"));
		auth.setLabel(info.getValue("\\.name"));
		auth.setAccount(info.getValue("\\account"));
		auth.setPassword(info.getValue("\\password"));
		auth.setPrefix(info.getValue("\\prefix"));
		peer = (Account)auth;
		return peer;
	}

	/**
	 * Remembers the latest position text for a number. Storage maps the property name
	 * position(<msisdn>) to the id of a MobilePosition record, with -1 meaning no record yet; for
	 * msisdn 5551234 the property is position(5551234). Any exception is logged and not rethrown,
	 * so applyPosition's caller never sees a storage failure.
	 */
	public void setRecentPosition(String msisdn, String location)
	{
		try
		{
			long id = -1L;
			SimpleStorage storage = null;
			MobilePosition pos = null;
			storage = getStorage();
			// Without storage nothing can be recorded, so the position is dropped after logging.
			if (storage == null)
			{
				SimpleLogger.log(new StringBuffer("LocationGateway(").append(getName2()).append(").setRecentPosition : ").append("storage is null !").toString(), -9223372019674906624L);
				return;
			}
			pos = new MobilePosition();
			pos.setHashStorage(storage);
			id = storage.getLongProperty(new StringBuffer("position(").append(msisdn).append(")").toString(), -1L);
			// A stored id reuses the existing record; only the first position for a number creates
			// one.
			if (id != -1L)
				pos.setID(id);
			else
			{
				pos.create();
				// Capacity is set once, at creation: 24*60*60 gives 86400.
				pos.setCapacity(24 * 60 * 60);
				// Recording the new id sends later calls for the same number down the reuse
				// branch.
				storage.setLongProperty(new StringBuffer("position(").append(msisdn).append(")").toString(), pos.getID());
			}
			pos.setPosition(location);
		}
		catch (Exception e)
		{
			SimpleLogger.log(new StringBuffer("LocationGateway(").append(getName2()).append(").setRecentPosition : ").append(e.getMessage()).toString(), -9223372019674906624L);
			SimpleLogger.log(new StringBuffer("LocationGateway(").append(getName2()).append(").setRecentPosition : ").append("unexpected exit !").toString(), -9223372019674906624L);
		}
	}

	/**
	 * Builds an immediate-location position for a number. The shape is a circle of radius 50 whose
	 * X and Y are each a random float in [0,10), under the EPSG 4326 name, stamped with a fresh
	 * TimeElement. createTlrPosition and createEliPosition build the same shape and differ only in
	 * the Position subclass. A new object is always returned.
	 */
	public Position createSliPosition(String msisdn)
	{
		Position positon = null;
		CircularArea area = null;
		PositionDescription positonData = null;
		Msid msid = null;
		area = new CircularArea();
		area.setGid("19751204");
		area.setSrsName("www.epsg.org#4326");
		// The cast applies to Math.random(), which lies in [0,1), and the float is then scaled by
		// 10; for example, 0.25 becomes 2.5.
		area.setX((float)Math.random() * 10);
		area.setY((float)Math.random() * 10);
		area.setRadius(50);
		positonData = new PositionDescription();
		positonData.setTime(new TimeElement());
		positonData.setShape(area);
		msid = new Msid();
		msid.setContent(msisdn);
		positon = new Position();
		positon.setMsid(msid);
		positon.setPosData(positonData);
		return positon;
	}

	/**
	 * Same circle as createSliPosition, wrapped in a TriggeredPositionReport for triggered
	 * reports.
	 */
	public Position createTlrPosition(String msisdn)
	{
		Position positon = null;
		CircularArea area = null;
		PositionDescription positonData = null;
		Msid msid = null;
		area = new CircularArea();
		area.setGid("19751204");
		area.setSrsName("www.epsg.org#4326");
		area.setX((float)Math.random() * 10);
		area.setY((float)Math.random() * 10);
		area.setRadius(50);
		positonData = new PositionDescription();
		positonData.setTime(new TimeElement());
		positonData.setShape(area);
		msid = new Msid();
		msid.setContent(msisdn);
		positon = new TriggeredPositionReport();
		positon.setMsid(msid);
		positon.setPosData(positonData);
		return positon;
	}

	/**
	 * Same circle as createSliPosition, wrapped in an EmergencyPosition for emergency answers.
	 */
	public Position createEliPosition(String msisdn)
	{
		Position positon = null;
		CircularArea area = null;
		PositionDescription positonData = null;
		Msid msid = null;
		area = new CircularArea();
		area.setGid("19751204");
		area.setSrsName("www.epsg.org#4326");
		area.setX((float)Math.random() * 10);
		area.setY((float)Math.random() * 10);
		area.setRadius(50);
		positonData = new PositionDescription();
		positonData.setTime(new TimeElement());
		positonData.setShape(area);
		msid = new Msid();
		msid.setContent(msisdn);
		positon = new EmergencyPosition();
		positon.setMsid(msid);
		positon.setPosData(positonData);
		return positon;
	}

	/**
	 * Spatial reference block attached to every outgoing location request: code space EPSG, code
	 * 4326, edition 6.1. Each encoder calls this for a fresh object.
	 */
	public GeoInfo createSrs()
	{
		GeoInfo srs = null;
		CoordinateReferenceSystemInfo crs = null;
		Identifier code = null;
		code = new Identifier();
		code.setCode("4326");
		code.setCodeSpace("EPSG");
		code.setEdition("6.1");
		crs = new CoordinateReferenceSystemInfo();
		crs.setCrs(code);
		srs = new GeoInfo();
		srs.setCrs(crs);
		return srs;
	}

	/**
	 * Quality block used by both SLI encoders: response type LOW_DELAY and a response timer of 20.
	 */
	public QopRequest createServiceQuality()
	{
		QopRequest qop = null;
		qop = new QopRequest();
		qop.setRespReqType("LOW_DELAY");
		qop.setRespTimer(20);
		return qop;
	}

	/**
	 * Accuracy block used only by the triggered encoder, with horizontal accuracy 100.
	 */
	public QualityOfPosition createAccuracy()
	{
		QualityOfPosition accuracy = null;
		accuracy = new QualityOfPosition();
		accuracy.setHorAcc(100);
		return accuracy;
	}

	/**
	 * Push address for asynchronous and triggered requests. When findAuthPeer yields nothing, the
	 * address is returned empty rather than null, so the encoders always have one to attach.
	 * findAuthPeer must yield a KeyedPathInfo or null, because any other Account type throws
	 * ClassCastException at the cast.
	 */
	public PushAddress createAuthInfo()
	{
		PushAddress auth = null;
		KeyedPathInfo peer = null;
		auth = new PushAddress();
		peer = (KeyedPathInfo)findAuthPeer();
		if (peer != null)
		{
			auth.setUrl(peer.getKey());
			auth.setId(peer.getAccount());
			auth.setPassword(peer.getPassword());
		}
		return auth;
	}

	/**
	 * Request header with version 1.0.0 and client credentials from the same peer that
	 * createAuthInfo uses. With no peer, the client element has no id or password. Callers add the
	 * service id and requestor afterwards.
	 */
	public Header createClientHeader()
	{
		Header header = null;
		ClientInfo client = null;
		KeyedPathInfo peer = null;
		header = new Header();
		header.setVersion("1.0.0");
		client = new ClientInfo();
		peer = (KeyedPathInfo)findAuthPeer();
		if (peer != null)
		{
			client.setId(peer.getAccount());
			client.setPassword(peer.getPassword());
		}
		header.setClient(client);
		return header;
	}

	/**
	 * Encodes a synchronous immediate location request inside an svc_init envelope. It carries
	 * every destination number, the quality block, the spatial reference, CURRENT_OR_LAST and HIGH
	 * priority. It attaches no push address; attachRequest reads the position for SLISyncReq
	 * directly from the HTTP reply.
	 */
	public String encodeSliSync(Message3 message)
	{
		String content = null;
		int i = 0;
		SlirResponse locationRequest = null;
		Header header = null;
		SvcInitialRequest initialRequest = null;
		locationRequest = new SlirResponse();
		locationRequest.setVersion("1.0.0");
		// Destinations are added in message order. A message with none yields a request with no
		// numbers rather than an error.
		for (i = 0; i < message.getDestinationCount(); i++)
		{
			locationRequest.addMsisdn(message.getDestinationPeerName(i));
		}
		locationRequest.setQop(createServiceQuality());
		locationRequest.setGeoInfo(createSrs());
		locationRequest.setLocationType("CURRENT_OR_LAST");
		locationRequest.setPriority("HIGH");
		header = createClientHeader();
		header.setClientServiceId(message.getServiceType());
		// content is reused here for the source name, and the requestor is set only when that name
		// is non-empty.
		content = message.getSourcePeerName();
		if (content != null && content.length() > 0)
			header.setRequestor(content);
		initialRequest = new SvcInitialRequest();
		initialRequest.setVersion("1.0.0");
		initialRequest.setHeader(header);
		initialRequest.setRequest(locationRequest);
		content = initialRequest.toXml();
		return content;
	}

	/**
	 * Asynchronous form of encodeSliSync, identical apart from the push address for the later
	 * report. For SLIAsyncReq, attachRequest expects only a request id in the reply.
	 */
	public String encodeSliAsync(Message3 message)
	{
		String content = null;
		int i = 0;
		StandardLocationImmediateRequest locationRequest = null;
		Header header = null;
		SvcInitialRequest initialRequest = null;
		locationRequest = new StandardLocationImmediateRequest();
		locationRequest.setVersion("1.0.0");
		for (i = 0; i < message.getDestinationCount(); i++)
		{
			locationRequest.addMsisdn(message.getDestinationPeerName(i));
		}
		locationRequest.setQop(createServiceQuality());
		locationRequest.setGeoInfo(createSrs());
		locationRequest.setLocationType("CURRENT_OR_LAST");
		locationRequest.setPriority("HIGH");
		locationRequest.setPushAddress(createAuthInfo());
		header = createClientHeader();
		header.setClientServiceId(message.getServiceType());
		content = message.getSourcePeerName();
		if (content != null && content.length() > 0)
			header.setRequestor(content);
		initialRequest = new SvcInitialRequest();
		initialRequest.setVersion("1.0.0");
		initialRequest.setHeader(header);
		initialRequest.setRequest(locationRequest);
		content = initialRequest.toXml();
		return content;
	}

	/**
	 * Builds the outgoing report for an earlier asynchronous SLI request. It answers for the first
	 * destination only and uses the correlation id as the request id. Each failure path sets an
	 * error code on the message, copies the message's resulting delivery result and code into the
	 * answer, and returns the bare answer XML without the svc_result envelope. On success, the
	 * position text also becomes the message's delivery code.
	 */
	public String handleSliReport(Message3 message)
	{
		String content = null;
		String msisdn = null;
		Position pos = null;
		LocationServiceResult serviceResult = null;
		Header header = null;
		SlirepResponse answer = null;
		answer = new SlirepResponse();
		answer.setVersion("1.0.0");
		// Zero or fewer destinations means NO_PEER; this check must come before destination 0 is
		// read below.
		if (message.getDestinationCount() <= 0)
		{
			message.setError(LocationErrorCodes.NO_PEER);
			// setError must come first, because the answer copies the result and code the message
			// holds after it.
			answer.setResult(message.getDeliveryResult(), message.getDeliveryCode());
			SimpleLogger.log(new StringBuffer("LocationGateway(").append(getName2()).append(").getSLIReport : ").append("no destination peers !").toString(), -9223372019674906624L);
			return answer.toXml();
		}
		msisdn = message.getDestinationPeerName(0);
		if (msisdn == null || msisdn.length() <= 0)
		{
			message.setError(LocationErrorCodes.EMPTY_PEER);
			answer.setResult(message.getDeliveryResult(), message.getDeliveryCode());
			SimpleLogger.log(new StringBuffer("LocationGateway(").append(getName2()).append(").getSLIReport : ").append("destination peer is empty !").toString(), -9223372019674906624L);
			return answer.toXml();
		}
		answer.setRequestId(message.getCorrelationId());
		pos = createSliPosition(msisdn);
		if (pos == null)
		{
			message.setError(LocationErrorCodes.INVALID_POSITION);
			answer.setResult(message.getDeliveryResult(), message.getDeliveryCode());
			SimpleLogger.log(new StringBuffer("LocationGateway(").append(getName2()).append(").getSLIReport : ").append("fail to get position !").toString(), -9223372019674906624L);
			return answer.toXml();
		}
		// The message records the same position text that is sent in the answer.
		message.setDeliveryCode(pos.getPosDataString());
		answer.setPosition(pos);
		header = new Header();
		header.setVersion("1.0.0");
		serviceResult = new LocationServiceResult();
		serviceResult.setVersion("1.0.0");
		serviceResult.setHeader(header);
		serviceResult.setResult(answer);
		content = serviceResult.toXml();
		return content;
	}

	/**
	 * Encodes an emergency location request with the destinations, spatial reference and
	 * CURRENT_OR_LAST, but no quality block, priority or push address. attachRequest expects the
	 * position inside an EmergencyLocationAnswer in the reply.
	 */
	public String encodeEliRequest(Message3 message)
	{
		String content = null;
		int i = 0;
		EmergencyLirRequest emergencyRequest = null;
		Header header = null;
		SvcInitialRequest initialRequest = null;
		emergencyRequest = new EmergencyLirRequest();
		emergencyRequest.setVersion("1.0.0");
		for (i = 0; i < message.getDestinationCount(); i++)
		{
			emergencyRequest.addMsisdn(message.getDestinationPeerName(i));
		}
		emergencyRequest.setGeoInfo(createSrs());
		emergencyRequest.setLocationType("CURRENT_OR_LAST");
		header = createClientHeader();
		header.setClientServiceId(message.getServiceType());
		content = message.getSourcePeerName();
		if (content != null && content.length() > 0)
			header.setRequestor(content);
		initialRequest = new SvcInitialRequest();
		initialRequest.setVersion("1.0.0");
		initialRequest.setHeader(header);
		initialRequest.setRequest(emergencyRequest);
		content = initialRequest.toXml();
		return content;
	}

	/**
	 * Encodes a triggered report request with a 10-second interval, running from now until 60000
	 * ms later; for example, a start at t gives a stop at t+60000. It uses createAccuracy instead
	 * of createServiceQuality. Like the asynchronous SLI request, it carries a push address for
	 * the reports.
	 */
	public String encodeTlrRequest(Message3 message)
	{
		String content = null;
		long currentTime = 0L;
		int i = 0;
		TriggeredLocationReport triggeredRequest = null;
		StartTime startTime = null;
		StopTimeReport stopTime = null;
		Header header = null;
		SvcInitialRequest initialRequest = null;
		triggeredRequest = new TriggeredLocationReport();
		triggeredRequest.setVersion("1.0.0");
		triggeredRequest.setIntervalSeconds(10);
		// A single clock reading feeds both times, so the window is exactly 60000 ms.
		currentTime = System.currentTimeMillis();
		startTime = new StartTime();
		startTime.setTimeInMillis(currentTime);
		triggeredRequest.setStartTime(startTime);
		stopTime = new StopTimeReport();
		stopTime.setTimeInMillis(currentTime + 60000L);
		triggeredRequest.setStopTime(stopTime);
		for (i = 0; i < message.getDestinationCount(); i++)
		{
			triggeredRequest.addMsisdn(message.getDestinationPeerName(i));
		}
		triggeredRequest.setQop(createAccuracy());
		triggeredRequest.setGeoInfo(createSrs());
		triggeredRequest.setLocationType("CURRENT_OR_LAST");
		triggeredRequest.setPriority("HIGH");
		triggeredRequest.setPushAddress(createAuthInfo());
		header = createClientHeader();
		header.setClientServiceId(message.getServiceType());
		content = message.getSourcePeerName();
		if (content != null && content.length() > 0)
			header.setRequestor(content);
		initialRequest = new SvcInitialRequest();
		initialRequest.setVersion("1.0.0");
		initialRequest.setHeader(header);
		initialRequest.setRequest(triggeredRequest);
		content = initialRequest.toXml();
		return content;
	}

	/**
	 * Same checks and envelope as handleSliReport, but it builds a TriggeredReportResponse around
	 * a TriggeredPositionReport. Failure paths likewise return the bare answer XML with the
	 * message's error copied in.
	 */
	public String handleTlrReport(Message3 message)
	{
		String content = null;
		String msisdn = null;
		Position pos = null;
		LocationServiceResult serviceResult = null;
		Header header = null;
		TriggeredReportResponse answer = null;
		answer = new TriggeredReportResponse();
		answer.setVersion("1.0.0");
		if (message.getDestinationCount() <= 0)
		{
			message.setError(LocationErrorCodes.NO_PEER);
			answer.setResult(message.getDeliveryResult(), message.getDeliveryCode());
			SimpleLogger.log(new StringBuffer("LocationGateway(").append(getName2()).append(").getTLRReport : ").append("no destination peers !").toString(), -9223372019674906624L);
			return answer.toXml();
		}
		msisdn = message.getDestinationPeerName(0);
		if (msisdn == null || msisdn.length() <= 0)
		{
			message.setError(LocationErrorCodes.EMPTY_PEER);
			answer.setResult(message.getDeliveryResult(), message.getDeliveryCode());
			SimpleLogger.log(new StringBuffer("LocationGateway(").append(getName2()).append(").getTLRReport : ").append("destination peer is empty !").toString(), -9223372019674906624L);
			return answer.toXml();
		}
		answer.setRequestId(message.getCorrelationId());
		pos = createTlrPosition(msisdn);
		if (pos == null)
		{
			message.setError(LocationErrorCodes.INVALID_POSITION);
			answer.setResult(message.getDeliveryResult(), message.getDeliveryCode());
			SimpleLogger.log(new StringBuffer("LocationGateway(").append(getName2()).append(").getTLRReport : ").append("fail to get position !").toString(), -9223372019674906624L);
			return answer.toXml();
		}
		message.setDeliveryCode(pos.getPosDataString());
		answer.setPosition(pos);
		header = new Header();
		header.setVersion("1.0.0");
		serviceResult = new LocationServiceResult();
		serviceResult.setVersion("1.0.0");
		serviceResult.setHeader(header);
		serviceResult.setResult(answer);
		content = serviceResult.toXml();
		return content;
	}

	/**
	 * Encodes a stop request for a triggered report, identified only by the message's correlation
	 * id. attachRequest stores a triggered answer's request id in that field. The requestor is
	 * copied as is, without the emptiness check the other encoders apply.
	 */
	public String encodeTlrsRequest(Message3 message)
	{
		String content = null;
		Header header = null;
		TlrsRequest cancelRequest = null;
		SvcInitialRequest initialRequest = null;
		cancelRequest = new TlrsRequest();
		cancelRequest.setVersion("1.0.0");
		cancelRequest.setReqId(message.getCorrelationId());
		header = createClientHeader();
		header.setClientServiceId(message.getServiceType());
		header.setRequestor(message.getSourcePeerName());
		initialRequest = new SvcInitialRequest();
		initialRequest.setVersion("1.0.0");
		initialRequest.setHeader(header);
		initialRequest.setRequest(cancelRequest);
		content = initialRequest.toXml();
		return content;
	}

	/**
	 * Chooses the encoder by message type and wraps the XML as an HTTP body. Unknown types and
	 * empty content both yield null, so callers must handle a missing packet. SLISyncReq,
	 * ELIRequest and TLRSRequest also clear mode option 2 on the message before encoding. The two
	 * report types go through the handle methods, which may set error codes on the message while
	 * still producing XML.
	 */
	protected SimplePacket createRequestPacket(Message3 message)
	{
		String errorCode = "";
		String content = null;
		byte[] body = null;
		HttpPacket2 request = null;
		// Created up front with argument 0, and returned only once a body has been set.
		request = new HttpPacket2(0);
		if (message.isMessageType("SLISyncReq"))
		{
			message.setModeOption2(false);
			content = encodeSliSync(message);
		}
		else if (message.isMessageType("SLIAsyncReq"))
			content = encodeSliAsync(message);
		else if (message.isMessageType("SLIReport"))
			content = handleSliReport(message);
		else if (message.isMessageType("ELIRequest"))
		{
			message.setModeOption2(false);
			content = encodeEliRequest(message);
		}
		else if (message.isMessageType("TLRRequest"))
			content = encodeTlrRequest(message);
		else if (message.isMessageType("TLRReport"))
			content = handleTlrReport(message);
		else if (message.isMessageType("TLRSRequest"))
		{
			message.setModeOption2(false);
			content = encodeTlrsRequest(message);
		}
		else
		{
			SimpleLogger.log(new StringBuffer("LocationGateway(").append(getName2()).append(").getRequest : ").append("type(").append(message.getMessageType()).append(") not supported !").toString(), -9223372019674906624L);
			return null;
		}
		// Guards against an encoder returning null or empty text; the type is included in the log.
		if (content == null || content.length() <= 0)
		{
			SimpleLogger.log(new StringBuffer("LocationGateway(").append(getName2()).append(").getRequest : ").append("fail to get request(").append(message.getMessageType()).append(") !").toString(), -9223372019674906624L);
			return null;
		}
		SimpleLogger.log(new StringBuffer("LocationGateway(").append(getName2()).append(").getRequest : ").append("request(").append(message.getMessageType()).append(") length(").append(content.length()).append(")").toString(), 1124800395214848L);
		// getBytes() with no argument encodes using the platform default charset.
		body = content.getBytes();
		request.setBody(body);
		return request;
	}

	/**
	 * Copies a received position onto the message. The source peer is set to the position's number
	 * first, because the success branch reads it back to key the stored position. A position error
	 * becomes its result id and text, or INVALID_ERROR_MESSAGE when the error carries no result.
	 * Otherwise the outcome is 0 and SUCCESS, and the position text becomes the delivery code.
	 * That text is stored through setRecentPosition only for a non-empty number.
	 */
	public void applyPosition(Message3 message, Position position)
	{
		String location = null;
		String msisdn = null;
		PositionError error = null;
		Result outcome = null;
		message.setSourcePeerName(position.getMsidString());
		error = position.getPosError();
		if (error != null)
		{
			outcome = error.getResult();
			if (outcome != null)
				message.setDeliveryOutcomeCode(outcome.getResultId(), outcome.getContent());
			else
				message.setError(LocationErrorCodes.INVALID_ERROR_MESSAGE);
		}
		else
		{
			message.setDeliveryOutcome(0, "SUCCESS");
			location = position.getPosDataString();
			message.setDeliveryCode(location);
			msisdn = message.getSourcePeerName();
			if (msisdn != null && msisdn.length() > 0)
				setRecentPosition(msisdn, location);
		}
	}

	/**
	 * Reads the peer's HTTP response to a packet from createRequestPacket back into the same
	 * message. It returns true when the message now holds an outcome, including error outcomes
	 * carried by a gem root or by the answer's result. It returns false when the response cannot
	 * be used. Any exception, such as a packet that is not an HttpResponse, is logged and yields
	 * false.
	 */
	protected boolean attachRequest(Message3 message, SimplePacket packet)
	{
		String contentType = null;
		String tag = null;
		String destination = null;
		XmlDocument xmldoc = null;
		XmlTag root = null;
		HttpResponse response = null;
		Result error = null;
		ResultResponse generalError = null;
		LocationServiceResult serviceResult = null;
		LocationResponse answer = null;
		Position position = null;
		try
		{
			response = (HttpResponse)packet;
			// Any status other than 200 is stored as the delivery result; for example, a 500 reply
			// gives delivery result 500.
			if (response.statusCode != 200)
			{
				message.setDeliveryResult(response.statusCode);
				SimpleLogger.log(new StringBuffer("LocationGateway(").append(getName2()).append(").setResponse : ").append("error(").append(response.statusCode).append(") encounted !").toString(), -9223372019674906624L);
				return false;
			}
			// Reports need only an acknowledgement, so the body is never examined. This check
			// comes before the content type test, so a reply with no body or type is still
			// accepted.
			if (message.isMessageType("SLIReport") || message.isMessageType("TLRReport"))
			{
				message.setDeliveryResult(0);
				SimpleLogger.log(new StringBuffer("LocationGateway(").append(getName2()).append(").setResponse : ").append("report(").append(message.getMessageId()).append(") finished !").toString(), 18014398509481984L);
				return true;
			}
			contentType = response.getHeader("Content-Type");
			if (contentType == null || contentType.length() <= 0)
			{
				SimpleLogger.log(new StringBuffer("LocationGateway(").append(getName2()).append(").setResponse : ").append("null content type !").toString(), -9223372019674906624L);
				return false;
			}
			// The value is trimmed before a case-sensitive prefix test, so text/xml passes while
			// application/xml and Text/xml fail.
			contentType = contentType.trim();
			if (!contentType.startsWith("text"))
			{
				SimpleLogger.log(new StringBuffer("LocationGateway(").append(getName2()).append(").setResponse : ").append("invalid content type(").append(contentType).append(") !").toString(), 2305843026393563136L);
				return false;
			}
			xmldoc = new XmlDocument();
			if (!xmldoc.loadXml(response.getBody()))
			{
				SimpleLogger.log(new StringBuffer("LocationGateway(").append(getName2()).append(").setResponse : ").append("fail to load XML document !").toString(), -9223372019674906624L);
				return false;
			}
			root = xmldoc.getRoot();
			SimpleLogger.log(new StringBuffer("LocationGateway(").append(getName2()).append(").setResponse : ").append(root.toXml()).toString(), 1152921521786716160L);
			tag = root.getName();
			// A gem root carries a general error and still counts as handled. The outcome comes
			// from its result, or is FAIL_GENERAL when no result is present.
			if (tag.equals("gem"))
			{
				generalError = new ResultResponse();
				generalError.readFrom(root);
				error = generalError.getResult();
				if (error != null)
					message.setDeliveryOutcomeCode(error.getResultId(), error.getContent());
				else
					message.setError(LocationErrorCodes.FAIL_GENERAL);
				SimpleLogger.log(new StringBuffer("LocationGateway(").append(getName2()).append(").setResponse : ").append("general error encounted !").toString(), 1152921521786716160L);
				return true;
			}
			if (!tag.equals("svc_result"))
			{
				SimpleLogger.log(new StringBuffer("LocationGateway(").append(getName2()).append(").setResponse : ").append("tag(").append(tag).append(") not supported !").toString(), 1152921521786716160L);
				return false;
			}
			// Only here is the body treated as svc_result; the answer's class decides everything
			// after this.
			serviceResult = new LocationServiceResult();
			serviceResult.parse(root);
			answer = serviceResult.getResult();
			if (answer == null)
			{
				SimpleLogger.log(new StringBuffer("LocationGateway(").append(getName2()).append(").setResponse : ").append("answer is null !").toString(), -9223372019674906624L);
				return false;
			}
			// An answer-level result ends processing as a handled failure. The outcome text is ERR
			// followed by the hex of the id's low 16 bits, because the id is cast to short first.
			// The result content becomes the delivery code.
			error = answer.getResult();
			if (error != null)
			{
				message.setDeliveryOutcome(error.getResultId(), new StringBuffer("ERR").append(HexUtil.toHex((short)error.getResultId())).toString());
				message.setDeliveryCode(error.getContent());
				SimpleLogger.log(new StringBuffer("LocationGateway(").append(getName2()).append(").setResponse : ").append(error.getContent()).append(" !").toString(), -9223372019674906624L);
				return true;
			}
			// Emergency, stop and triggered answers are recognised by class alone, before the
			// message type is consulted.
			if (answer instanceof EmergencyLocationAnswer)
			{
				position = ((EmergencyLocationAnswer)answer).getPos();
				if (position == null)
				{
					message.setError(LocationErrorCodes.INVALID_POSITION);
					SimpleLogger.log(new StringBuffer("LocationGateway(").append(getName2()).append(").setResponse : ").append("position is null !").toString(), -9223372019674906624L);
					return false;
				}
				applyPosition(message, position);
			}
			else if (answer instanceof TlrsaResponse)
			{
				// A stop answer succeeds even without a request id; the missing id is only logged
				// as a warning.
				destination = answer.getRequestId();
				if (destination == null || destination.length() <= 0)
					SimpleLogger.log(new StringBuffer("LocationGateway(").append(getName2()).append(").setResponse : ").append("request id is null !").toString(), 2305843026393563136L);
				message.setDeliveryResult(0);
			}
			else
			{
				// A triggered answer must carry a request id. That id becomes the correlation id,
				// the message is marked as expecting reports, and mode option 1 is set.
				if (answer instanceof TriggeredLocationAnswer)
				{
					destination = answer.getRequestId();
					if (destination == null || destination.length() <= 0)
					{
						message.setError(LocationErrorCodes.EMPTY_REQUEST_ID);
						SimpleLogger.log(new StringBuffer("LocationGateway(").append(getName2()).append(").setResponse : ").append("request id is null !").toString(), -9223372019674906624L);
						return false;
					}
					message.setDeliveryResult(0);
					message.setReportNeeded(true);
					message.setModeOption1(true);
					message.setCorrelationId(destination);
				}
				else
				{
					// Other answer classes are told apart by the original request type. A sync
					// request needs a position now, while an async one needs only a request id for
					// the report that follows.
					if (message.isMessageType("SLISyncReq"))
					{
						position = answer.getPos();
						if (position == null)
						{
							message.setError(LocationErrorCodes.INVALID_POSITION);
							SimpleLogger.log(new StringBuffer("LocationGateway(").append(getName2()).append(").setResponse : ").append("position is null !").toString(), -9223372019674906624L);
							return false;
						}
						applyPosition(message, position);
					}
					else if (message.isMessageType("SLIAsyncReq"))
					{
						destination = answer.getRequestId();
						if (destination == null || destination.length() <= 0)
						{
							message.setError(LocationErrorCodes.EMPTY_REQUEST_ID);
							SimpleLogger.log(new StringBuffer("LocationGateway(").append(getName2()).append(").setResponse : ").append("request id is null !").toString(), -9223372019674906624L);
							return false;
						}
						message.setDeliveryResult(0);
						// Unlike the triggered case, mode option 1 is left as it was.
						message.setReportNeeded(true);
						message.setCorrelationId(destination);
					}
					else
					{
						SimpleLogger.log(new StringBuffer("LocationGateway(").append(getName2()).append(").setResponse : ").append("type(").append(message.getMessageType()).append(") not supported !").toString(), -9223372019674906624L);
						return false;
					}
				}
			}
			return true;
		}
		catch (Exception e)
		{
			SimpleLogger.log(new StringBuffer("LocationGateway(").append(getName2()).append(").setResponse : ").append(e.getMessage()).toString(), -9223372019674906624L);
			SimpleLogger.log(new StringBuffer("LocationGateway(").append(getName2()).append(").setResponse : ").append("unexpected exit !").toString(), -9223372019674906624L);
		}
		return false;
	}

	/**
	 * Serves an incoming synchronous SLI request. Non-empty numbers from the request's msid list
	 * are added to the message's destinations, and only the first one gets a position. On success
	 * the outcome is code 0 with the position text, and the answer is wrapped in svc_result with a
	 * 1.0.0 header. On failure, the bare answer carrying the message's error is returned.
	 */
	public String buildSliSyncAnswer(SlirResponse request, Message3 message)
	{
		String content = null;
		String destination = null;
		LocationServiceResult serviceResult = null;
		MsidList msids = null;
		Msid peer = null;
		Enumeration peers = null;
		Position position = null;
		Header header = null;
		ImmediateLocationAnswer answer = null;
		msids = request.getMsidList();
		if (msids != null)
		{
			peers = msids.getMsids();
			// Null or empty numbers are skipped, so they never become destinations. An absent list
			// leaves the destinations as they were.
			while (peers.hasMoreElements())
			{
				peer = (Msid)peers.nextElement();
				destination = peer.getContent();
				if (destination != null && destination.length() > 0)
					message.addDestinationPeerAddress(destination);
			}
		}
		answer = new ImmediateLocationAnswer();
		answer.setVersion("1.0.0");
		if (message.getDestinationCount() <= 0)
		{
			message.setError(LocationErrorCodes.NO_PEER);
			answer.setResult(message.getDeliveryResult(), message.getDeliveryCode());
			SimpleLogger.log(new StringBuffer("LocationGateway(").append(getName2()).append(").getSLIAnswer : ").append("no destination peers !").toString(), -9223372019674906624L);
			return answer.toXml();
		}
		destination = message.getDestinationPeerName(0);
		if (destination == null || destination.length() <= 0)
		{
			message.setError(LocationErrorCodes.EMPTY_PEER);
			answer.setResult(message.getDeliveryResult(), message.getDeliveryCode());
			SimpleLogger.log(new StringBuffer("LocationGateway(").append(getName2()).append(").getSLIAnswer : ").append("destination peer is empty !").toString(), -9223372019674906624L);
			return answer.toXml();
		}
		position = createSliPosition(destination);
		if (position == null)
		{
			message.setError(LocationErrorCodes.INVALID_POSITION);
			answer.setResult(message.getDeliveryResult(), message.getDeliveryCode());
			SimpleLogger.log(new StringBuffer("LocationGateway(").append(getName2()).append(").getSLIAnswer : ").append("fail to get position !").toString(), -9223372019674906624L);
			return answer.toXml();
		}
		message.setDeliveryOutcomeCode(0, position.getPosDataString());
		answer.setPosition(position);
		header = new Header();
		header.setVersion("1.0.0");
		serviceResult = new LocationServiceResult();
		serviceResult.setVersion("1.0.0");
		serviceResult.setHeader(header);
		serviceResult.setResult(answer);
		content = serviceResult.toXml();
		return content;
	}

	/**
	 * Serves an incoming asynchronous SLI request. It checks destinations like buildSliSyncAnswer
	 * but sends no position, only the id that toMessage gave this message, as the request id.
	 */
	public String buildSliAsyncAnswer(StandardLocationImmediateRequest request, Message3 message)
	{
		String destination = null;
		MsidList msids = null;
		Msid peer = null;
		Enumeration peers = null;
		LocationServiceResult serviceResult = null;
		Header header = null;
		ImmediateLocationAnswerAlt answer = null;
		msids = request.getMsidList();
		if (msids != null)
		{
			peers = msids.getMsids();
			while (peers.hasMoreElements())
			{
				peer = (Msid)peers.nextElement();
				destination = peer.getContent();
				if (destination != null && destination.length() > 0)
					message.addDestinationPeerAddress(destination);
			}
		}
		answer = new ImmediateLocationAnswerAlt();
		answer.setVersion("1.0.0");
		if (message.getDestinationCount() <= 0)
		{
			message.setError(LocationErrorCodes.NO_PEER);
			answer.setResult(message.getDeliveryResult(), message.getDeliveryCode());
			SimpleLogger.log(new StringBuffer("LocationGateway(").append(getName2()).append(").getSLIAnswer : ").append("no destination peers !").toString(), -9223372019674906624L);
			return answer.toXml();
		}
		destination = message.getDestinationPeerName(0);
		if (destination == null || destination.length() <= 0)
		{
			message.setError(LocationErrorCodes.EMPTY_PEER);
			answer.setResult(message.getDeliveryResult(), message.getDeliveryCode());
			SimpleLogger.log(new StringBuffer("LocationGateway(").append(getName2()).append(").getSLIAnswer : ").append("destination peer is empty !").toString(), -9223372019674906624L);
			return answer.toXml();
		}
		answer.setRequestId(message.getMessageId());
		header = new Header();
		header.setVersion("1.0.0");
		serviceResult = new LocationServiceResult();
		serviceResult.setVersion("1.0.0");
		serviceResult.setHeader(header);
		serviceResult.setResult(answer);
		// destination is reused here to hold the reply XML.
		destination = serviceResult.toXml();
		return destination;
	}

	/**
	 * Serves an incoming emergency request in the same steps as buildSliSyncAnswer, using
	 * EmergencyLocationAnswer and EmergencyPosition.
	 */
	public String buildEliAnswer(EmergencyLirRequest request, Message3 message)
	{
		String content = null;
		String destination = null;
		LocationServiceResult serviceResult = null;
		MsidList msids = null;
		Msid peer = null;
		Enumeration peers = null;
		Position position = null;
		Header header = null;
		EmergencyLocationAnswer answer = null;
		msids = request.getMsidList();
		if (msids != null)
		{
			peers = msids.getMsids();
			while (peers.hasMoreElements())
			{
				peer = (Msid)peers.nextElement();
				destination = peer.getContent();
				if (destination != null && destination.length() > 0)
					message.addDestinationPeerAddress(destination);
			}
		}
		answer = new EmergencyLocationAnswer();
		answer.setVersion("1.0.0");
		if (message.getDestinationCount() <= 0)
		{
			message.setError(LocationErrorCodes.NO_PEER);
			answer.setResult(message.getDeliveryResult(), message.getDeliveryCode());
			SimpleLogger.log(new StringBuffer("LocationGateway(").append(getName2()).append(").getELIAnswer : ").append("no destination peers !").toString(), -9223372019674906624L);
			return answer.toXml();
		}
		destination = message.getDestinationPeerName(0);
		if (destination == null || destination.length() <= 0)
		{
			message.setError(LocationErrorCodes.EMPTY_PEER);
			answer.setResult(message.getDeliveryResult(), message.getDeliveryCode());
			SimpleLogger.log(new StringBuffer("LocationGateway(").append(getName2()).append(").getELIAnswer : ").append("destination peer is empty !").toString(), -9223372019674906624L);
			return answer.toXml();
		}
		position = createEliPosition(destination);
		if (position == null)
		{
			message.setError(LocationErrorCodes.INVALID_POSITION);
			answer.setResult(message.getDeliveryResult(), message.getDeliveryCode());
			SimpleLogger.log(new StringBuffer("LocationGateway(").append(getName2()).append(").getELIAnswer : ").append("fail to get position !").toString(), -9223372019674906624L);
			return answer.toXml();
		}
		message.setDeliveryOutcomeCode(0, position.getPosDataString());
		answer.setPosition(position);
		header = new Header();
		header.setVersion("1.0.0");
		serviceResult = new LocationServiceResult();
		serviceResult.setVersion("1.0.0");
		serviceResult.setHeader(header);
		serviceResult.setResult(answer);
		content = serviceResult.toXml();
		return content;
	}

	/**
	 * Serves an incoming triggered request. After the same destination checks as the other
	 * builders, it returns an answer carrying only the message id as the request id.
	 */
	public String buildTlrAnswer(TriggeredLocationReport request, Message3 message)
	{
		String content = null;
		String destination = null;
		LocationServiceResult serviceResult = null;
		MsidList msids = null;
		Msid peer = null;
		Enumeration peers = null;
		Header header = null;
		TriggeredLocationAnswer answer = null;
		msids = request.getMsidList();
		if (msids != null)
		{
			peers = msids.getMsids();
			while (peers.hasMoreElements())
			{
				peer = (Msid)peers.nextElement();
				destination = peer.getContent();
				if (destination != null && destination.length() > 0)
					message.addDestinationPeerAddress(destination);
			}
		}
		answer = new TriggeredLocationAnswer();
		answer.setVersion("1.0.0");
		if (message.getDestinationCount() <= 0)
		{
			message.setError(LocationErrorCodes.NO_PEER);
			answer.setResult(message.getDeliveryResult(), message.getDeliveryCode());
			SimpleLogger.log(new StringBuffer("LocationGateway(").append(getName2()).append(").getTLRAnswer : ").append("no destination peers !").toString(), -9223372019674906624L);
			return answer.toXml();
		}
		destination = message.getDestinationPeerName(0);
		if (destination == null || destination.length() <= 0)
		{
			message.setError(LocationErrorCodes.EMPTY_PEER);
			answer.setResult(message.getDeliveryResult(), message.getDeliveryCode());
			SimpleLogger.log(new StringBuffer("LocationGateway(").append(getName2()).append(").getTLRAnswer : ").append("destination peer is empty !").toString(), -9223372019674906624L);
			return answer.toXml();
		}
		answer.setRequestId(message.getMessageId());
		header = new Header();
		header.setVersion("1.0.0");
		serviceResult = new LocationServiceResult();
		serviceResult.setVersion("1.0.0");
		serviceResult.setHeader(header);
		serviceResult.setResult(answer);
		content = serviceResult.toXml();
		return content;
	}

	/**
	 * Acknowledges a stop request by sending its request id back. The id is first stored as the
	 * message's correlation id. No destination checks are made.
	 */
	public String buildTlrsAnswer(TlrsRequest request, Message3 message)
	{
		String content = null;
		LocationServiceResult serviceResult = null;
		TlrsaResponse answer = null;
		Header header = null;
		answer = new TlrsaResponse();
		answer.setVersion("1.0.0");
		message.setCorrelationId(request.getReqId());
		answer.setRequestId(message.getCorrelationId());
		header = new Header();
		header.setVersion("1.0.0");
		serviceResult = new LocationServiceResult();
		serviceResult.setVersion("1.0.0");
		serviceResult.setHeader(header);
		serviceResult.setResult(answer);
		content = serviceResult.toXml();
		return content;
	}

	/**
	 * Fills the message from an svc_init document. The header's requestor becomes the source peer.
	 * The request's class then sets the message type and picks the builder whose XML goes into
	 * responseBody. The type strings match those createRequestPacket dispatches on. An unsupported
	 * request sets responseBody to a result with id 1 and returns false; a missing request returns
	 * false and leaves responseBody as it was.
	 */
	public boolean applySvcInitial(SvcInitialRequest initial, Message3 message)
	{
		ResultResponse result = null;
		Header header = null;
		LocationRequest request = null;
		header = initial.getComponent();
		if (header != null)
			message.setSourcePeerName(header.getRequestor());
		request = initial.getRequest();
		if (request == null)
		{
			SimpleLogger.log(new StringBuffer("LocationGateway(").append(getName2()).append(").getSVCInitial : ").append("location request is null !").toString(), -9223372019674906624L);
			return false;
		}
		if (request instanceof SlirResponse)
		{
			// SlirResponse is the class encodeSliSync sends, so it is treated as the synchronous
			// request here.
			message.setMessageType("SLISyncReq");
			responseBody = buildSliSyncAnswer((SlirResponse)request, message);
		}
		else if (request instanceof StandardLocationImmediateRequest)
		{
			message.setMessageType("SLIAsyncReq");
			responseBody = buildSliAsyncAnswer((StandardLocationImmediateRequest)request, message);
		}
		else if (request instanceof EmergencyLirRequest)
		{
			message.setMessageType("ELIRequest");
			responseBody = buildEliAnswer((EmergencyLirRequest)request, message);
		}
		else if (request instanceof TriggeredLocationReport)
		{
			message.setMessageType("TLRRequest");
			responseBody = buildTlrAnswer((TriggeredLocationReport)request, message);
		}
		else if (request instanceof TlrsRequest)
		{
			message.setMessageType("TLRSRequest");
			responseBody = buildTlrsAnswer((TlrsRequest)request, message);
		}
		else
		{
			result = new ResultResponse();
			result.setResult(1, "request not supported");
			responseBody = result.toXml();
			SimpleLogger.log(new StringBuffer("LocationGateway(").append(getName2()).append(").getSVCInitial : ").append("request(").append(request.getClass().getName()).append(") not supported !").toString(), -9223372019674906624L);
			return false;
		}
		return true;
	}

	/**
	 * Fills the message from an svc_result document sent as a report. The header's requestor
	 * becomes the single destination. Both report kinds set the delivery-report flag, require a
	 * request id that becomes the correlation id, and require a position that applyPosition copies
	 * on. Every failure returns false, and only an unsupported answer class also writes
	 * responseBody.
	 */
	public boolean applySvcResult(LocationServiceResult svcAnswer, Message3 message)
	{
		String content = null;
		Position position = null;
		Header header = null;
		LocationResponse answer = null;
		SlirepResponse answer1 = null;
		TriggeredReportResponse answer2 = null;
		ResultResponse result = null;
		header = svcAnswer.getComponent();
		if (header != null)
		{
			// The count is set to 1 before index 0 is written, which replaces any earlier
			// destinations.
			message.setDestinationCount(1);
			message.setDestinationPeerAddress(0, header.getRequestor());
		}
		answer = svcAnswer.getResult();
		if (answer == null)
		{
			SimpleLogger.log(new StringBuffer("LocationGateway(").append(getName2()).append(").getSVCResult : ").append("location answer is null !").toString(), -9223372019674906624L);
			return false;
		}
		if (answer instanceof SlirepResponse)
		{
			answer1 = (SlirepResponse)answer;
			// The flag is set before validation, so it stays set on the message even when a later
			// check fails.
			message.setDeliveryReport(true);
			content = answer1.getRequestId();
			if (content == null || content.length() <= 0)
			{
				SimpleLogger.log(new StringBuffer("LocationGateway(").append(getName2()).append(").getSVCResult : ").append("request id is null !").toString(), -9223372019674906624L);
				return false;
			}
			message.setCorrelationId(content);
			position = answer1.getPos();
			if (position == null)
			{
				SimpleLogger.log(new StringBuffer("LocationGateway(").append(getName2()).append(").getSVCResult : ").append("position is null !").toString(), -9223372019674906624L);
				return false;
			}
			applyPosition(message, position);
		}
		else if (answer instanceof TriggeredReportResponse)
		{
			answer2 = (TriggeredReportResponse)answer;
			message.setDeliveryReport(true);
			content = answer2.getRequestId();
			if (content == null || content.length() <= 0)
			{
				SimpleLogger.log(new StringBuffer("LocationGateway(").append(getName2()).append(").getSVCResult : ").append("request id is null !").toString(), -9223372019674906624L);
				return false;
			}
			message.setCorrelationId(content);
			position = answer2.getPos();
			if (position == null)
			{
				SimpleLogger.log(new StringBuffer("LocationGateway(").append(getName2()).append(").getSVCResult : ").append("position id is null !").toString(), -9223372019674906624L);
				return false;
			}
			applyPosition(message, position);
		}
		else
		{
			result = new ResultResponse();
			result.setResult(1, "answer not supported");
			responseBody = result.toXml();
			SimpleLogger.log(new StringBuffer("LocationGateway(").append(getName2()).append(").getSVCResult : ").append("answer(").append(answer.getClass().getName()).append(") not supported !").toString(), -9223372019674906624L);
			return false;
		}
		return true;
	}

	/**
	 * Turns an incoming HTTP request into a message, or into null when that fails. The body must
	 * be text and XML, and the root name decides the path. svc_init and svc_result go through
	 * applySvcInitial and applySvcResult; any other root is read as a bare result with an optional
	 * req_id. Exceptions, such as a packet that is not an HttpRequest, yield null.
	 */
	protected Message3 toMessage(SimplePacket packet)
	{
		Message3 message = null;
		String contentType = null;
		String content = null;
		String tag = null;
		HttpRequest request = null;
		Result result = null;
		XmlDocument doc = null;
		XmlTag root = null;
		SvcInitialRequest initial = null;
		LocationServiceResult serviceResult = null;
		try
		{
			request = (HttpRequest)packet;
			// Version 1 is logged as GET, which this gateway refuses.
			if (request.version == 1)
			{
				SimpleLogger.log(new StringBuffer("LocationGateway(").append(getName2()).append(").getMessage : ").append("GET not supported !").toString(), -9223372019674906624L);
				return null;
			}
			contentType = request.getHeader("Content-Type");
			if (contentType == null || contentType.length() <= 0)
			{
				SimpleLogger.log(new StringBuffer("LocationGateway(").append(getName2()).append(").getMessage : ").append("content type is null !").toString(), -9223372019674906624L);
				return null;
			}
			contentType = contentType.trim();
			if (!contentType.startsWith("text"))
			{
				SimpleLogger.log(new StringBuffer("LocationGateway(").append(getName2()).append(").getMessage : ").append("invalid content type(").append(contentType).append(") !").toString(), 2305843026393563136L);
				return null;
			}
			doc = new XmlDocument();
			if (!doc.loadXml(request.getBody()))
			{
				SimpleLogger.log(new StringBuffer("LocationGateway(").append(getName2()).append(").getMessage : ").append("fail to load XML document !").toString(), -9223372019674906624L);
				return null;
			}
			root = doc.getRoot();
			SimpleLogger.log(new StringBuffer("LocationGateway(").append(getName2()).append(").getMessage : ").append("request(").append(root.getName()).append(")").toString(), 1124800395214848L);
			message = new Message3();
			// The id is assigned before the apply methods run, because buildSliAsyncAnswer and
			// buildTlrAnswer send it back as the request id.
			message.setMessageId(HexUtil.toHex(session.nextLong()));
			tag = root.getName();
			if (tag.equals("svc_init"))
			{
				initial = new SvcInitialRequest();
				initial.readFrom(root);
				if (!applySvcInitial(initial, message))
				{
					SimpleLogger.log(new StringBuffer("LocationGateway(").append(getName2()).append(").getMessage : ").append("fail to get svc initial !").toString(), -9223372019674906624L);
					return null;
				}
			}
			else if (tag.equals("svc_result"))
			{
				serviceResult = new LocationServiceResult();
				serviceResult.parse(root);
				if (!applySvcResult(serviceResult, message))
				{
					SimpleLogger.log(new StringBuffer("LocationGateway(").append(getName2()).append(").getMessage : ").append("fail to get svc result !").toString(), -9223372019674906624L);
					return null;
				}
			}
			else
			{
				// A non-empty req_id marks the message as a delivery report tied to that id.
				// Without it, the result is still applied.
				content = root.getValue("req_id");
				if (content != null && content.length() > 0)
				{
					message.setDeliveryReport(true);
					message.setCorrelationId(content);
				}
				// root now points at the result child; a document without one yields null.
				root = root.getTag("result");
				if (root == null)
				{
					SimpleLogger.log(new StringBuffer("LocationGateway(").append(getName2()).append(").getMessage : ").append("fail to get result !").toString(), -9223372019674906624L);
					return null;
				}
				result = new Result();
				result.readFrom(root);
				message.setDeliveryOutcomeCode(result.getResultId(), result.getContent());
			}
		}
		catch (Exception e)
		{
			SimpleLogger.log(new StringBuffer("LocationGateway(").append(getName2()).append(").getMessage : ").append(e.getMessage()).toString(), -9223372019674906624L);
			SimpleLogger.log(new StringBuffer("LocationGateway(").append(getName2()).append(").getMessage : ").append("unexpected exit !").toString(), -9223372019674906624L);
			return null;
		}
		return message;
	}

	/**
	 * Answers an incoming HTTP request. Only packet version 3 is handled; any other version is
	 * logged and yields null. The reply reuses the request's sequence and has status 200 when
	 * handleRequest succeeds, otherwise 500. It carries responseBody only on success. The
	 * request's info is copied onto the reply in both cases.
	 */
	public SimplePacket buildResponse(SimplePacket request)
	{
		HttpPacket packet = null;
		HttpXmlPostResponse responsePacket = null;
		HttpResponse response = null;
		packet = (HttpPacket)request;
		switch (packet.version)
		{
			case 3:
				responsePacket = new HttpXmlPostResponse(packet.sequence);
				response = (HttpResponse)responsePacket;
				// Both bodies are cleared first, so text left from an earlier request is never
				// sent with this reply.
				responsePacket.setBody((byte[])null);
				responseBody = null;
				if (handleRequest(packet))
				{
					response.statusCode = 200;
					// A success with no reply text still gets status 200, just with no body.
					if (responseBody != null && responseBody.length() > 0)
					{
						responsePacket.setBody(responseBody.getBytes());
						SimpleLogger.log(new StringBuffer("LocationGateway(").append(getName2()).append(").getResponse : ").append(responseBody).toString(), 1124800395214848L);
					}
				}
				else
					response.statusCode = 500;
				responsePacket.setInfo(packet.getInfo());
				break;
			default:
				SimpleLogger.log(new StringBuffer("LocationGateway(").append(getName2()).append(").getResponse : ").append("invalid HTTP request !").toString(), -9223372019674906624L);
				return null;
		}
		return responsePacket;
	}
}
