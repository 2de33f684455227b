/*
 * Bridges a SOAP-over-HTTP send operation and the gateway's internal Message3 objects, in both
 * directions. Outbound, createRequestPacket wraps the message in a SOAP envelope built by
 * buildSoapRequest, and attachRequest reads the HTTP reply and passes its response element to
 * setSendResult. Inbound, toMessage parses a POSTed SOAP request, populateMessage turns its slide
 * content into an MMS multipart body, and buildSoapResponse prepares the reply. toMessage stores
 * that reply in the shared responseXml field, and buildResponse later writes it into the HTTP
 * response, so a reply body exists only after toMessage has succeeded. readPeer builds peer
 * settings from configuration XML.
 */
package com.zalrelia.gateway.http.packet;

import com.zalrelia.HexUtil;
import com.zalrelia.SimpleLogger;
import com.zalrelia.StringUtil;
import com.zalrelia.TimeStamp2;
import com.zalrelia.XmlDocument;
import com.zalrelia.XmlTag;
import com.zalrelia.message.Multipart;
import com.zalrelia.message.Message3;
import com.zalrelia.message.mmbpp.ContentPart;
import com.zalrelia.message.mmbpp.MultipartBody;
import com.zalrelia.message.mmbpp.Slide;
import com.zalrelia.message.mms.MmsMessage;
import com.zalrelia.message.mms.MmsMultipart;
import com.zalrelia.message.mms.MmsMultipartBody;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.packet.http.HttpPacket;
import com.zalrelia.packet.http.HttpPacket2;
import com.zalrelia.packet.http.HttpRequest;
import com.zalrelia.packet.http.HttpResponse;
import com.zalrelia.packet.http.HttpXmlPostResponse;
import com.zalrelia.security.MmsConfig;
import com.zalrelia.security.Account;

import java.nio.charset.StandardCharsets;

public class MmbppSendGateway extends SoapGateway
{
	/**
	 * Reply XML written by toMessage and read by buildResponse; it keeps the last value written
	 * until finalize clears it.
	 */
	private String responseXml;

	/**
	 * Public constructor that passes a fixed gateway id to the superclass.
	 */
	public MmbppSendGateway(String type)
	{
		super(251726593, type);
	}

	/**
	 * Lets subclasses supply their own gateway id and reuse the SOAP handling.
	 */
	protected MmbppSendGateway(int id, String type)
	{
		super(id, type);
	}

	public void finalize()
	{
		super.finalize();

		responseXml = null;
	}

	/**
	 * Builds the peer account as an MmsConfig, copying each setting from the child value at the
	 * given path of the configuration tag; paths are used exactly as written.
	 */
	public Account readPeer(XmlTag tag)
	{
		MmsConfig config = new MmsConfig();

		config.setMmsCode(tag.getValue("\\mms_mode"));
		config.setPath(tag.getValue("\\path"));
		config.setFunction(tag.getValue("\\function"));
		config.setName(tag.getValue("\\.name"));
		config.setAccount(tag.getValue("\\account"));
		config.setPassword(tag.getValue("\\password"));
		config.setPrefix(tag.getValue("\\prefix"));

		return config;
	}

	/**
	 * Only the MmbppSendMessage type is supported; any other type, or an empty SOAP body, is
	 * logged and yields null instead of a packet. The envelope is sent as UTF-8 bytes, matching
	 * the encoding named in its XML declaration.
	 */
	protected SimplePacket createRequestPacket(Message3 request)
	{
		HttpPacket2 packet = new HttpPacket2(0);

		if (request.isMessageType("MmbppSendMessage")) {

			String body = buildSoapRequest(request);
			if ((body == null) || (body.length() <= 0)) {
				SimpleLogger.log("WAPDMMMSGateway(" + getName() + ").getRequest : " + "fail to get MmbppSendMessage !",
						-9223372019674906624L);
				return null;
			}

			SimpleLogger.log("WAPDMMMSGateway(" + getName() + ").getRequest : " + body, 1124800395214848L);
			packet.setBody(body.getBytes(StandardCharsets.UTF_8));

		} else {
			SimpleLogger.log("WAPDMMMSGateway(" + getName() + ").getRequest : " + "type("
					+ request.getMessageType() + ") not supported !", -9223372019674906624L);
			return null;
		}

		return packet;
	}

	/**
	 * Assembles the envelope by string concatenation. Each optional field is written only when
	 * non-null and non-empty, so an absent value omits the whole element rather than producing an
	 * empty one. Field text goes through escapeXml, but the content body is inserted as the XML
	 * returned by its own toXml.
	 */
	protected String buildSoapRequest(Message3 request)
	{
		String body = "<?xml version=\"1.0\" encoding=\"utf-8\"?>";
		body += "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">";
		body += "<soap:Body>";

		body += "<MmbppSendMessage xmlns=\"http://wapdm.com/MmbpHttpAgent/\">";

		String moId = request.getMoMessageId();
		if ((moId != null) && (moId.length() > 0)) {
			body += "<bstrMoMessageID>" + escapeXml(moId) + "</bstrMoMessageID>";
		}

		String businessCode = request.getBusinessCode();
		if ((businessCode != null) && (businessCode.length() > 0)) {
			body += "<bstrBusinessCode>" + escapeXml(businessCode) + "</bstrBusinessCode>";
		}

		String longCode = request.getLongCode();
		if ((longCode != null) && (longCode.length() > 0)) {
			body += "<bstrLongCode>" + escapeXml(longCode) + "</bstrLongCode>";
		}

		String feeMsisdn = request.getFeeMsisdn();
		if ((feeMsisdn != null) && (feeMsisdn.length() > 0)) {
			body += "<bstrFeeMsisdn>" + escapeXml(feeMsisdn) + "</bstrFeeMsisdn>";
		}

		String desMsisdn = request.getDesMsisdn();
		if ((desMsisdn != null) && (desMsisdn.length() > 0)) {
			body += "<bstrDesMsisdn>" + escapeXml(desMsisdn) + "</bstrDesMsisdn>";
		}

		MultipartBody mmbpp = request.getMmbppContent();
		body += "<mmbppMessage>" + mmbpp.toXml() + "</mmbppMessage>";

		body += "</MmbppSendMessage>";

		body += "</soap:Body>";
		body += "</soap:Envelope>";

		return body;
	}

	/**
	 * Replaces the five XML special characters with entity references and copies every other
	 * character unchanged, so "a<b&c" becomes "a&lt;b&amp;c". The argument must not be null,
	 * because its length is read first.
	 */
	private static String escapeXml(String value)
	{
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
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
	 * Checks run in order, and each failure logs and returns false. The status must be 200, and
	 * for any other status that code is stored as the message result. The trimmed Content-Type
	 * must start with "text", so "text/xml; charset=utf-8" passes and "application/soap+xml"
	 * fails. The body must parse as XML. If there is no Body element, the method returns true
	 * without setting any result. Exceptions are caught and also give false.
	 */
	protected boolean attachRequest(Message3 message, SimplePacket packet)
	{

		try {

			HttpResponse response = (HttpResponse) packet;
			if (response.statusCode != 200) {
				message.setResult(response.statusCode);
				SimpleLogger.log("WAPDMMMSGateway(" + getName() + ").setResponse : " + "error("
						+ response.statusCode + ") encounted !", -9223372019674906624L);
				return false;
			}

			String contentType = response.getHeader("Content-Type");
			if ((contentType == null) || (contentType.length() <= 0)) {
				SimpleLogger.log("WAPDMMMSGateway(" + getName() + ").setResponse : " + "null content type !",
						-9223372019674906624L);
				return false;
			}

			contentType = contentType.trim();

			if (contentType.startsWith("text") == false) {
				SimpleLogger.log("WAPDMMMSGateway(" + getName() + ").setResponse : " + "invalid content type("
						+ contentType + ") !", 2305843026393563136L);
				return false;
			}

			XmlDocument xmlDoc = new XmlDocument();
			if (xmlDoc.loadXml(response.getBody()) == false) {
				SimpleLogger.log("WAPDMMMSGateway(" + getName() + ").setResponse : "
						+ "fail to load XML document !", -9223372019674906624L);

				return false;
			}

			XmlTag root = xmlDoc.getRoot();

			SimpleLogger.log("WAPDMMMSGateway(" + getName() + ").setResponse : " + root.toXml(),
					1152921521786716160L);

			XmlTag body = root.getTag("Body");
			if (body != null) {

				// The SOAP action is taken from the message type, so only replies to
				// MmbppSendMessage requests are accepted.
				String soapAction = message.getMessageType();
				if ((soapAction == null) || (soapAction.length() <= 0)) {
					SimpleLogger.log("WAPDMMMSGateway(" + getName() + ").setResponse : " + "fail to get SOAP action !",
							-9223372019674906624L);
					return false;
				} else if (!soapAction.equals("MmbppSendMessage")) {
					SimpleLogger.log("WAPDMMMSGateway(" + getName() + ").setResponse : " + "invalid SOAP action("
							+ soapAction + ") !", -9223372019674906624L);
					return false;
				}

				XmlTag sendResponse = body.getTag("MmbppSendMessageResponse");
				if (sendResponse == null) {
					SimpleLogger.log("WAPDMMMSGateway(" + getName() + ").setResponse : "
							+ "fail to get SyncOrderRelationResp subtag !", -9223372019674906624L);
					return false;
				}

				setSendResult(sendResponse, message);
			}

			return true;

		} catch (Exception e) {
			SimpleLogger.log("WAPDMMMSGateway(" + getName() + ").setResponse : " + e.getMessage(), -9223372019674906624L);
			SimpleLogger.log("WAPDMMMSGateway(" + getName() + ").setResponse : " + "unexpected exit !", -9223372019674906624L);
		}

		return false;
	}

	/**
	 * A missing Result element gives -1, so the caller sees a failure rather than a success code
	 * of 0.
	 */
	protected void setSendResult(XmlTag tag, Message3 message)
	{
		message.setResult(tag.getInteger("\\MmbppSendMessageResult\\Result", -1));
		message.setErrorInfo(tag.getValue("\\MmbppSendMessageResult\\ErrorInfo"));
	}

	/**
	 * Handles request versions 1 and 3; any other version is logged and null is returned. The
	 * reply is 200 with the stored responseXml when handleRequest succeeds, and 500 with no body
	 * otherwise.
	 */
	public SimplePacket buildResponse(SimplePacket packet)
	{
		SimplePacket httpRequest = (HttpPacket) packet;

		HttpResponse httpResponse = null;

		switch (httpRequest.version) {
		case 1:
		case 3:

			HttpXmlPostResponse xmlResponse = new HttpXmlPostResponse(httpRequest.sequence);

			if (handleRequest(httpRequest)) {
				xmlResponse.statusCode = 200;

				// Clears the body first so that a success with no stored XML sends an empty 200
				// response. The stored XML is encoded with the platform default charset.
				xmlResponse.setBody((byte[]) null);
				if ((responseXml != null) && (responseXml.length() > 0)) {
					xmlResponse.setBody(responseXml.getBytes());
					SimpleLogger.log("WAPDMMMSGateway(" + getName() + ").getResponse : " + responseXml,
							1124800395214848L);
				}
			} else {
				xmlResponse.statusCode = 500;
			}
			xmlResponse.setInfo(httpRequest.getInfo());

			httpResponse = xmlResponse;
			break;

		default:

			SimpleLogger.log("WAPDMMMSGateway(" + getName() + ").getResponse : " + "invalid HTTP request !",
					-9223372019674906624L);

			break;
		}

		return httpResponse;
	}

	/**
	 * Only version 3 requests are accepted; the log text calls this POST. A Content-Type starting
	 * with "text" and a body that parses as UTF-8 XML are required, and every rejection returns
	 * null.
	 */
	protected Message3 toMessage(SimplePacket packet)
	{
		try {

			HttpRequest request = (HttpRequest) packet;

			if (request.version != 3) {
				SimpleLogger.log("WAPDMMMSGateway(" + getName() + ").getMessage : " + "only post is supported !",
						1152921521786716160L);
				return null;
			}

			String contentType = request.getHeader("Content-Type");
			if ((contentType == null) || (contentType.length() <= 0)) {
				SimpleLogger.log("WAPDMMMSGateway(" + getName() + ").getMessage : " + "null content type !",
						-9223372019674906624L);
				return null;
			}

			contentType = contentType.trim();

			if (contentType.startsWith("text") == false) {
				SimpleLogger.log("WAPDMMMSGateway(" + getName() + ").getMessage : " + "invalid content type("
						+ contentType + ") !", 2305843026393563136L);
				return null;
			}

			XmlDocument xmlDoc = new XmlDocument();
			if (xmlDoc.loadXml(new String(request.getBody(), StandardCharsets.UTF_8)) == false) {
				SimpleLogger.log("WAPDMMMSGateway(" + getName() + ").getMessage : " + "fail to load XML document !",
						-9223372019674906624L);

				return null;
			}

			XmlTag root = xmlDoc.getRoot();

			SimpleLogger.log("WAPDMMMSGateway(" + getName() + ").getMessage : " + root.toXml(),
					1124800395214848L);

			Message3 message = new Message3();

			// message id: random prefix followed by the hex gateway sequence
			short sequence = L1Gateway.nextId();
			String prefix = StringUtil.randomString(4);
			message.setMessageId(prefix + HexUtil.toHex(sequence));

			XmlTag body = root.getTag("Body");
			// Only a Body holding an MmbppSendMessage element produces a message. The result is
			// set to 0 before the reply is built, and the message is returned only when the reply
			// XML is non-empty, so responseXml is always set whenever a message is returned.
			if (body != null) {

				XmlTag sendMessage = body.getTag("MmbppSendMessage");
				if (sendMessage != null) {
					message.setMessageType("MmbppSendMessage");
					populateMessage(sendMessage, message);

					message.setResult(0);
					String content = buildSoapResponse(message);
					if ((content != null) && (content.length() > 0)) {
						this.responseXml = content;
						return message;
					}
					SimpleLogger.log("WAPDMMMSGateway(" + getName() + ").getResponse : "
							+ "fail to get mmbpp send message response !", -9223372019674906624L);
					return null;
				}

				SimpleLogger.log("WAPDMMMSGateway(" + getName() + ").getMessage : " + "invalid SOAP packet !",
						-9223372019674906624L);
				return null;
			}

			SimpleLogger.log("WAPDMMMSGateway(" + getName() + ").getMessage : " + "no SOAP body !",
					-9223372019674906624L);
			return null;

		} catch (Exception e) {
			SimpleLogger.log("WAPDMMMSGateway(" + getName() + ").getMessage : " + e.getMessage(), -9223372019674906624L);
			SimpleLogger.log("WAPDMMMSGateway(" + getName() + ").getMessage : " + "unexpected exit !", -9223372019674906624L);
		}

		return null;
	}

	/**
	 * Copies the SOAP fields into the message; the fee and destination numbers are set only when
	 * present and non-empty. When an mmbppMessage element exists, its content is loaded and
	 * converted into the message's MMS body.
	 */
	protected void populateMessage(XmlTag sendMessage, Message3 message)
	{
		message.setMoMessageId(sendMessage.getValue("\\bstrMoMessageID"));

		message.setBusinessCode(sendMessage.getValue("\\bstrBusinessCode"));
		message.setLongCode(sendMessage.getValue("\\bstrLongCode"));

		String feeMsisdn = sendMessage.getValue("\\bstrFeeMsisdn");
		if ((feeMsisdn != null) && (feeMsisdn.length() > 0)) {
			message.setFeeMsisdn(sendMessage.getValue("\\bstrFeeMsisdn"));
		}

		String msisdn = sendMessage.getValue("\\bstrDesMsisdn");
		if ((msisdn != null) && (msisdn.length() > 0)) {
			message.setDesMsisdn(sendMessage.getValue("\\bstrDesMsisdn"));
			message.setMm7Content(msisdn);
		}

		XmlTag mmsXml = sendMessage.getTag("mmbppMessage");
		if (mmsXml != null) {

			MultipartBody mmbpp = message.getMmbppContent();
			mmbpp.loadXml(mmsXml);
			String smil = mmbpp.getSmil();
			SimpleLogger.log("WAPDMMMSGateway(" + getName() + ").setMmbppSendMessage : " + smil, 1152921521786716160L);

			MmsMultipartBody mms = message.getMmsContent();
			MmsMessage mmsHeader = (MmsMessage) mms.getHeader();
			// Reuses an existing MMS header and creates and attaches one only when none is
			// present.
			if (mmsHeader == null) {
				mmsHeader = (MmsMessage) mms.createHeader();
				mms.setHeader(mmsHeader);
			}

			mmsHeader.setTransactionId("P");
			mmsHeader.setMmsVersion(16);
			mmsHeader.setSubject(message.getSubject());
			mmsHeader.setDate(new TimeStamp2());
			// The second argument matches the Content-ID given to the SMIL part below, so the two
			// values must change together.
			mmsHeader.setEntry("application/vnd.wap.multipart.related", "<mainpart>");

			int count = 0;

			// Walks every part of every slide and skips parts with no data. Text, image and audio
			// parts each become one MMS part; other or empty main types are only printed.
			for (int index = 0; index < mmbpp.getSlideCount(); index++) {
				Multipart slideNode = (Slide) mmbpp.getSlide(index);

				for (int partIndex = 0; partIndex < slideNode.getPartCount(); partIndex++) {
					Multipart partNode = (ContentPart) slideNode.getPart(partIndex);

					if (partNode.getDataLength() > 0) {

						String mainType = partNode.getHeaderText(true);
						if ((mainType != null) && (mainType.length() > 0)) {
							if (mainType.equalsIgnoreCase("TEXT")) {
								// Text is decoded with the platform default charset and re-encoded
								// as UTF-8. If encoding throws, the original bytes are kept.
								byte[] data = partNode.getData();
								String text = new String(data);

								Multipart part = (MmsMultipart) mms.createPart();
								part.setDisposition("T" + partNode.getName4() + ".txt");
								part.setContentType("text/plain");
								part.setCharset("UTF8");

								try {
									part.setData(text.getBytes("UTF8"));
								} catch (Exception e) {
									part.setData(data);
								}

								mms.addPart(part);
								count++;

							} else if (mainType.equalsIgnoreCase("IMAGE")) {
								Multipart part = (MmsMultipart) mms.createPart();
								// The file name is a type letter plus the part's name, with
								// getHeaderText(false) as the extension; a part named "01" with
								// "gif" gives "I01.gif".
								part.setDisposition("I" + partNode.getName4() + "."
										+ partNode.getHeaderText(false));
								part.setContentType(partNode.getContentType());
								part.setData(partNode.getData());

								mms.addPart(part);
								count++;
							} else if (mainType.equalsIgnoreCase("AUDIO")) {
								Multipart part = (MmsMultipart) mms.createPart();
								part.setDisposition("A" + partNode.getName4() + "."
										+ partNode.getHeaderText(false));
								part.setContentType(partNode.getContentType());
								part.setData(partNode.getData());

								mms.addPart(part);
								count++;
							} else {
								System.out.println("WAPDMMMSGateway.setMmbppSendMessage : " + "main type("
										+ mainType + ") not supported !");
							}
						} else {
							System.out.println("WAPDMMMSGateway.setMmbppSendMessage : " + "main type is null !");
						}
					}
				}
			}

			// The SMIL presentation is always added last, even when no media part was converted.
			Multipart part = (MmsMultipart) mms.createPart();
			part.setContentType("application/smil");
			part.setContentId("<mainpart>");

			try {
				byte[] data = smil.getBytes("UTF8");
				part.setData(data);
				part.setCharset("UTF8");
			} catch (Exception e) {
				part.setData(smil.getBytes());
			}

			mms.addPart(part);
			count++;

			// The entry count is the number of converted parts plus one for the SMIL part. For
			// example, two slides each holding one text part and one image part with data give 4 +
			// 1 = 5.
			mms.setEntryCount(count);
		}

	}

	/**
	 * Builds the acknowledgment returned to the caller. It carries the generated message id and a
	 * fixed Result of 0, whatever the message's own result is.
	 */
	protected String buildSoapResponse(Message3 message)
	{
		String body = "<?xml version=\"1.0\" encoding=\"utf-8\"?>";
		body += "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">";
		body += "<soap:Body>";

		body += "<MmbppSendMessageResponse xmlns=\"http://wapdm.com/MmbpHttpAgent/\">";

		body += "<MessageID>" + message.getMessageId() + "</MessageID>";
		body += "<MmbppSendMessageResult><Result>0</Result></MmbppSendMessageResult>";

		body += "</MmbppSendMessageResponse>";

		body += "</soap:Body>";
		body += "</soap:Envelope>";

		return body;
	}
}
