/*
 * Converts between MM7 SOAP envelopes carried over HTTP and Message3 objects, in both directions.
 * For incoming requests, toMessage reads a multipart/related or text/xml body and parses the XML.
 * setXmlRequest then copies the request fields into the message and has one of the build*Response
 * methods prepare a fixed success envelope in responseBody. buildResponse later wraps that text in
 * an HTTP response. For outgoing traffic, createRequestPacket builds a SubmitReq or DeliverReq
 * part, chosen by session kind, and writes a multipart HTTP request; attachRequest parses the
 * peer's reply and stores its status in the message. responseBody is per-instance state that links
 * setXmlRequest to buildResponse, so buildResponse sends whatever the most recent parse left
 * there.
 */
package com.zalrelia.gateway.http.packet;

import com.zalrelia.RandomGuid;
import com.zalrelia.HexUtil;
import com.zalrelia.SequenceId;
import com.zalrelia.SimpleLogger;
import com.zalrelia.TagContainer;
import com.zalrelia.XmlDocument;
import com.zalrelia.XmlLoader;
import com.zalrelia.XmlTag;
import com.zalrelia.message.Message3;
import com.zalrelia.message.Multipart;
import com.zalrelia.message.PeerAddress;
import com.zalrelia.message.mm7.MM7Multipart;
import com.zalrelia.message.mm7.MM7MultipartBody;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.packet.http.HttpMultipartRequest;
import com.zalrelia.packet.http.HttpPacket;
import com.zalrelia.packet.http.HttpRequest;
import com.zalrelia.packet.http.HttpResponse;
import com.zalrelia.packet.http.HttpXmlPostResponse;
import com.zalrelia.session.BaseSession2;
import com.zalrelia.session.ServiceTypes;
import com.zalrelia.session.http.packet.KeepAliveHttpSession;

import java.io.File;

public class Mm7HttpGateway extends SoapGateway {
    /**
     * Last id drawn from sequence2 by toMessage; its hex form becomes both the session id and the
     * message id of the new message.
     */
    private long sessionId;
    /**
     * SOAP response text for the most recent incoming request. setXmlRequest clears it first and
     * fills it only when a known request element is found; buildResponse reads it. Null or empty
     * means the 200 reply carries no body.
     */
    private String responseBody;

    /**
     * The fixed code passed to the parent is kept as given. sequence2 must stay a SequenceId,
     * because toMessage casts it to that type to draw session ids.
     */
    public Mm7HttpGateway(String entryName) {
        super(251726080, entryName);
        sequence2 = new SequenceId(entryName);
    }

    /**
     * Drops the prepared response text after the parent's own cleanup has run.
     */
    public void finalize() {
        super.finalize();

        responseBody = null;
    }

    /**
     * Replaces the five XML special characters with entity references, so message values can sit
     * inside element text or double-quoted attributes. Every other character is copied unchanged.
     * For example, a<b & 'c' becomes a&lt;b &amp; &apos;c&apos;. Null is returned as null, so
     * callers' null-or-empty checks still skip the element. The output can be longer than the
     * input, so the builder's capacity is only a starting size.
     */
    private static String escapeXml(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); ++i) {
            char c = text.charAt(i);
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
     * Stream ports get a keep-alive HTTP session limited to one mission, with its own working
     * directory. Other ports are handled by the parent gateway.
     */
    public BaseSession2 createSession(int fromIp, int port) {
        if (ServiceTypes.isStream(port)) {
            KeepAliveHttpSession session = new KeepAliveHttpSession(fromIp, port, this);
            session.setMissionCount(1);
			
			// create a sub dir named after fromIp
            String ip_dir = HexUtil.toHex(fromIp);
            session.setDirectory(new File(getDirectory(), ip_dir));
            return session;
        }
        else {
            return super.createSession(fromIp, port);
        }        
    }

    /**
     * Only packets of version 3 get an answer. The status is 200 when handleRequest succeeds and
     * 500 when it fails, and the body is the text left in responseBody. Any other version is
     * logged and null is returned, so no response is built.
     */
    public SimplePacket buildResponse(SimplePacket inPacket) {
        // A packet that is not an HttpPacket fails this cast with a ClassCastException, which this
        // method does not catch.
        SimplePacket reqPacket = (HttpPacket) inPacket;

        switch (reqPacket.version) {
        case 3:
            HttpXmlPostResponse resPacket = new HttpXmlPostResponse(reqPacket.sequence);

            if (handleRequest(reqPacket)) {
                ((HttpResponse) resPacket).statusCode = 200;

                // A successful request that left no prepared body is answered with a bare 200.
                // This happens, for example, with a request that had a valid header but no
                // recognised body element.
                if (responseBody != null && responseBody.length() > 0) {
                    resPacket.setBody(responseBody.getBytes());

                    String logText = "MM7Gateway(" + getGatewayName() + ").getResponse : " + responseBody;
                    SimpleLogger.log(logText, 1124800395214848L);
                }
            }
            else {
                ((HttpResponse) resPacket).statusCode = 500;
            }
            // The response carries over the request's info object, so it stays tied to the request
            // it answers.
            resPacket.setInfo(reqPacket.getInfo());

            return resPacket;
        default:
            String logText = "MM7Gateway(" + getGatewayName() + ").getResponse : " + "invalid HTTP request !";
            SimpleLogger.log(logText, -9223372019674906624L);

            return null;
        }
    }

    /**
     * Copies the SubmitReq fields into the message, then returns a SubmitRsp envelope whose status
     * is hard-coded as 1000 "O.K". The reply does not depend on the values read.
     */
    protected String buildSubmitResponse(Message3 message, XmlTag submitReqTag) {
        message.setMmsVersion(submitReqTag.getValue("\\MMSVersion"));

        // SenderIdentification is optional. When it is absent, the message's VASP id and sender
        // address keep their earlier values.
        XmlTag senderTag = submitReqTag.getTag("SenderIdentification");
        if (senderTag != null) {
            message.setVaspId(senderTag.getValue("\\VASPID"));
            message.setSenderAddress(senderTag.getValue("\\SenderAddress"));
        }

        // Each child of To, Cc and Bcc becomes a PeerAddress typed by its block name, with the
        // child's text as the address. Recipients are added in the order To, Cc, Bcc. A missing
        // block is skipped by the null test in its loop condition.
        XmlTag recipientsTag = submitReqTag.getTag("Recipients");
        if (recipientsTag != null) {
            TagContainer toTags = recipientsTag.getTag("To");
            for (int i=0; toTags != null&&i<toTags.childCount(); ++i) {
                XmlTag numberTag = (XmlTag) toTags.childAt(i);

                PeerAddress peer = new PeerAddress();
                peer.setType("To");
                peer.setAddress(numberTag.getText());

                message.addRecipient(peer);
            }

            TagContainer ccTag = recipientsTag.getTag("Cc");
            for (int i=0; ccTag != null&&i<ccTag.childCount(); ++i) {
                XmlTag numberTag = (XmlTag) ccTag.childAt(i);

                PeerAddress peer = new PeerAddress();
                peer.setType("Cc");
                peer.setAddress(numberTag.getText());

                message.addRecipient(peer);
            }

            TagContainer bccTag = recipientsTag.getTag("Bcc");
            for (int i=0; bccTag != null&&i<bccTag.childCount(); ++i) {
                XmlTag numberTag = (XmlTag) bccTag.childAt(i);

                PeerAddress peer = new PeerAddress();
                peer.setType("Bcc");
                peer.setAddress(numberTag.getText());

                message.addRecipient(peer);
            }
        }

        message.setServiceCode(submitReqTag.getValue("\\ServiceCode"));
        message.setDeliveryReport(submitReqTag.getBoolean("\\DeliveryReport", false));
        message.setSubject(submitReqTag.getValue("\\Subject"));
        message.setChargedPartyId(submitReqTag.getValue("\\ChargedPartyID"));

        // Optional fields read through getStringOr become null when their elements are absent.
        // Priority falls back to Normal.
        message.getMm7Content().setMessageClass(submitReqTag.getStringOr("\\MessageClass", null));
        // Reply charging is switched on only when the element exists. Its size and deadline come
        // from the element's attributes and fall back to 0 and null when those attributes are
        // missing.
        if (submitReqTag.hasChild("ReplyCharging")) {
            message.getMm7Content().setReplyCharging(true);
            message.getMm7Content().setReplyChargingSize(submitReqTag.getInteger("\\ReplyCharging.replyChargingSize", 0));
            message.getMm7Content().setReplyDeadline(submitReqTag.getStringOr("\\ReplyCharging.replyDeadline", null));
        }
        message.getMm7Content().setEarliestDeliveryTime(submitReqTag.getStringOr("\\EarliestDeliveryTime", null));
        message.getMm7Content().setExpiryDate(submitReqTag.getStringOr("\\ExpiryDate", null));
        message.getMm7Content().setReadReply(submitReqTag.getBoolean("\\ReadReply", false));
        message.getMm7Content().setPriority(submitReqTag.getStringOr("\\Priority", "Normal"));

        String msgText = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
        msgText += "<soap-env:Envelope xmlns:soap-env=\"http://schemas.xmlsoap.org/soap/envelope/\">";
        msgText += "<soap-env:Header>";
        // The transaction id taken from the request header is echoed back, escaped. The
        // TransactionID element is left out when the id is null or empty.
        String transactionId = escapeXml(message.getTransactionId());
        if (transactionId != null && transactionId.length() > 0) {
            msgText += "<TransactionID xmlns=\"http://www.3gpp.org/ftp/Specs/archive/23_series/23.140/schema/REL-5-MM7-1-0\" soap-env:mustUnderstand=\"1\">";
            msgText += transactionId;
            msgText += "</TransactionID>";
        }
        msgText += "</soap-env:Header>";
        msgText += "<soap-env:Body>";

        msgText += "<mm7:SubmitRsp xmlns:mm7=\"http://www.3gpp.org/ftp/Specs/archive/23_series/23.140/schema/REL-5-MM7-1-0\">";
        // When the message has no MM7 version, the fixed value 5.2.0 is written instead.
        String version = escapeXml(message.getMm7Version());
        if (version != null && version.length() > 0) {
            msgText += "<MM7Version>" + version + "</MM7Version>";
        }
        else {
            msgText += "<MM7Version>" + "5.2.0" + "</MM7Version>";
        }
        msgText += "<Status><StatusCode>1000</StatusCode><StatusText>O.K</StatusText></Status>";
        // The message id is normally the hex id that toMessage assigned. That generated id is what
        // the peer receives as the MessageID of the submitted message.
        String messageId = escapeXml(message.getMessageId());
        if (messageId != null && messageId.length() > 0) {
            msgText += "<MessageID>" + messageId + "</MessageID>";
        }
        msgText += "</mm7:SubmitRsp>";

        msgText += "</soap-env:Body>";
        msgText += "</soap-env:Envelope>";

        return msgText;
    }

    /**
     * Reads the CancelReq fields and returns a CancelRsp with the same fixed 1000 status. Unlike
     * submit, the sender address is read from the CancelReq itself rather than from
     * SenderIdentification.
     */
    protected String buildCancelResponse(Message3 message, XmlTag cancelReqTag) {
        message.setMmsVersion(cancelReqTag.getValue("\\MMSVersion"));

        XmlTag senderTag = cancelReqTag.getTag("SenderIdentification");
        if (senderTag != null) {
            message.setVaspId(senderTag.getValue("\\VASPID"));
        }
        message.setSenderAddress(cancelReqTag.getValue("\\SenderAddress"));

        String msgText = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
        msgText += "<soap-env:Envelope xmlns:soap-env=\"http://schemas.xmlsoap.org/soap/envelope/\">";
        msgText += "<soap-env:Header>";
        String transactionId = escapeXml(message.getTransactionId());
        if (transactionId != null && transactionId.length() > 0) {
            msgText += "<TransactionID xmlns=\"http://www.3gpp.org/ftp/Specs/archive/23_series/23.140/schema/REL-5-MM7-1-0\" soap-env:mustUnderstand=\"1\">";
            msgText += transactionId;
            msgText += "</TransactionID>";
        }
        // This runs only after the header has been written with the request's transaction id. The
        // message's transaction id is then replaced by the MessageID of the message being
        // cancelled, so the reply still echoes the SOAP transaction while the message keeps the
        // target id.
        message.setTransactionId(cancelReqTag.getValue("\\MessageID"));
        msgText += "</soap-env:Header>";
        msgText += "<soap-env:Body>";

        msgText += "<mm7:CancelRsp xmlns:mm7=\"http://www.3gpp.org/ftp/Specs/archive/23_series/23.140/schema/REL-5-MM7-1-0\">";
        String version = escapeXml(message.getMm7Version());
        if (version != null && version.length() > 0) {
            msgText += "<MM7Version>" + version + "</MM7Version>";
        }
        else {
            msgText += "<MM7Version>" + "5.2.0" + "</MM7Version>";
        }
        msgText += "<Status><StatusCode>1000</StatusCode><StatusText>O.K</StatusText></Status>";
        msgText += "</mm7:CancelRsp>";

        msgText += "</soap-env:Body>";
        msgText += "</soap-env:Envelope>";

        return msgText;
    }

    /**
     * Reads the ReplaceReq fields and returns a ReplaceRsp with the fixed 1000 status. Only the
     * service code, delivery times and read-reply flag are taken over from the request.
     */
    protected String buildReplaceResponse(Message3 message, XmlTag replaceReqTag) {
        message.setMmsVersion(replaceReqTag.getValue("\\MMSVersion"));

        XmlTag senderTag = replaceReqTag.getTag("SenderIdentification");
        if (senderTag != null) {
            message.setVaspId(senderTag.getValue("\\VASPID"));
            message.setSenderAddress(senderTag.getValue("\\SenderAddress"));
        }

        message.setServiceCode(replaceReqTag.getValue("\\ServiceCode"));
        message.getMm7Content().setEarliestDeliveryTime(replaceReqTag.getStringOr("\\EarliestDeliveryTime", null));
        message.getMm7Content().setExpiryDate(replaceReqTag.getStringOr("\\ExpiryDate", null));
        message.getMm7Content().setReadReply(replaceReqTag.getBoolean("\\ReadReply", false));

        String msgText = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
        msgText += "<soap-env:Envelope xmlns:soap-env=\"http://schemas.xmlsoap.org/soap/envelope/\">";
        msgText += "<soap-env:Header>";
        String transactionId = escapeXml(message.getTransactionId());
        if (transactionId != null && transactionId.length() > 0) {
            msgText += "<TransactionID xmlns=\"http://www.3gpp.org/ftp/Specs/archive/23_series/23.140/schema/REL-5-MM7-1-0\" soap-env:mustUnderstand=\"1\">";
            msgText += transactionId;
            msgText += "</TransactionID>";
        }
        // As in the cancel response, the transaction id is switched to the MessageID of the
        // replaced message only after the header has echoed the original id.
        message.setTransactionId(replaceReqTag.getValue("\\MessageID"));
        msgText += "</soap-env:Header>";
        msgText += "<soap-env:Body>";

        msgText += "<mm7:ReplaceRsp xmlns:mm7=\"http://www.3gpp.org/ftp/Specs/archive/23_series/23.140/schema/REL-5-MM7-1-0\">";
        String version = escapeXml(message.getMm7Version());
        if (version != null && version.length() > 0) {
            msgText += "<MM7Version>" + version + "</MM7Version>";
        }
        else {
            msgText += "<MM7Version>" + "5.2.0" + "</MM7Version>";
        }
        msgText += "<Status><StatusCode>1000</StatusCode><StatusText>O.K</StatusText></Status>";
        msgText += "</mm7:ReplaceRsp>";

        msgText += "</soap-env:Body>";
        msgText += "</soap-env:Envelope>";

        return msgText;
    }

    /**
     * Uses the transaction id as the session id, replacing the hex id toMessage set. When a header
     * was present, setXmlRequest has already stored that transaction id.
     */
    protected String buildDeliverResponse(Message3 message, XmlTag deliverReqTag) {
        message.setSessionId(message.getTransactionId());
        message.setMmsVersion(deliverReqTag.getValue("\\MMSVersion"));

        XmlTag senderTag = deliverReqTag.getTag("SenderIdentification");
        if (senderTag != null) {
            message.setVaspId(senderTag.getValue("\\VASPID"));
            message.setSenderAddress(senderTag.getValue("\\SenderAddress"));
        }

        // Recipients are collected exactly as in buildSubmitResponse: To, then Cc, then Bcc, with
        // absent blocks skipped.
        XmlTag recipientsTag = deliverReqTag.getTag("Recipients");
        if (recipientsTag != null) {
            TagContainer toTags = recipientsTag.getTag("To");
            for (int i=0; toTags != null&&i<toTags.childCount(); ++i) {
                XmlTag numberTag = (XmlTag) toTags.childAt(i);

                PeerAddress peer = new PeerAddress();
                peer.setType("To");
                peer.setAddress(numberTag.getText());

                message.addRecipient(peer);
            }

            TagContainer ccTag = recipientsTag.getTag("Cc");
            for (int i=0; ccTag != null&&i<ccTag.childCount(); ++i) {
                XmlTag numberTag = (XmlTag) ccTag.childAt(i);

                PeerAddress peer = new PeerAddress();
                peer.setType("Cc");
                peer.setAddress(numberTag.getText());

                message.addRecipient(peer);
            }

            TagContainer bccTag = recipientsTag.getTag("Bcc");
            for (int i=0; bccTag != null&&i<bccTag.childCount(); ++i) {
                XmlTag numberTag = (XmlTag) bccTag.childAt(i);

                PeerAddress peer = new PeerAddress();
                peer.setType("Bcc");
                peer.setAddress(numberTag.getText());

                message.addRecipient(peer);
            }
        }

        message.setLinkId(deliverReqTag.getValue("\\LinkID"));
        message.setServiceCode(deliverReqTag.getValue("\\ServiceCode"));
        message.setDeliveryReport(deliverReqTag.getBoolean("\\DeliveryReport", false));
        message.setSubject(deliverReqTag.getValue("\\Subject"));
        // ReplyChargingID is stored in the charged-party field. buildDeliverRequestXml writes that
        // field back out as ReplyChargingID.
        message.setChargedPartyId(deliverReqTag.getValue("\\ReplyChargingID"));

        message.getMm7Content().setTimeStamp(deliverReqTag.getValue("\\TimeStamp"));
        message.getMm7Content().setReplyCharging(deliverReqTag.getBoolean("\\ReplyCharing", false));
        message.getMm7Content().setMmsRelayServerId(deliverReqTag.getValue("\\MMSRelayServerID"));
        message.getMm7Content().setPriority(deliverReqTag.getStringOr("\\Priority", "Normal"));
        // The Content element's href attribute is passed through XmlLoader.stripPrefix before it
        // is stored. A missing or empty href leaves the content reference unchanged.
        String href = deliverReqTag.getValue("\\Content.href");
        if (href != null && href.length() > 0) {
            message.getMm7Content().setContentReference(XmlLoader.stripPrefix(href));
        }

        String msgText = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
        msgText += "<soap-env:Envelope xmlns:soap-env=\"http://schemas.xmlsoap.org/soap/envelope/\">";
        msgText += "<soap-env:Header>";
        String transactionId = escapeXml(message.getTransactionId());
        if (transactionId != null && transactionId.length() > 0) {
            msgText += "<TransactionID xmlns=\"http://www.3gpp.org/ftp/Specs/archive/23_series/23.140/schema/REL-5-MM7-1-0\" soap-env:mustUnderstand=\"1\">";
            msgText += transactionId;
            msgText += "</TransactionID>";
        }
        msgText += "</soap-env:Header>";
        msgText += "<soap-env:Body>";

        msgText += "<mm7:DeliverRsp xmlns:mm7=\"http://www.3gpp.org/ftp/Specs/archive/23_series/23.140/schema/REL-5-MM7-1-0\">";
        String version = escapeXml(message.getMm7Version());
        if (version != null && version.length() > 0) {
            msgText += "<MM7Version>" + version + "</MM7Version>";
        }
        else {
            msgText += "<MM7Version>" + "5.2.0" + "</MM7Version>";
        }
        msgText += "<Status><StatusCode>1000</StatusCode><StatusText>O.K</StatusText></Status>";
        msgText += "</mm7:DeliverRsp>";

        msgText += "</soap-env:Body>";
        msgText += "</soap-env:Envelope>";

        return msgText;
    }
	
    /**
     * Returns false only when a Header exists and has no usable TransactionID. A missing Header or
     * Body still returns true. The four request kinds are tested in a fixed order, and each one
     * found overwrites the message type and responseBody, so if several are present the last one
     * tested wins.
     */
    protected boolean setXmlRequest(Message3 message, XmlTag topTag) {
        // Cleared first so that a request with no recognised element does not resend the previous
        // request's response.
        responseBody = null;
        XmlTag headerTag = topTag.getTag("Header");
        if (headerTag != null) {
            String transactionId = headerTag.getValue("\\TransactionID");
            if (transactionId != null && transactionId.length() > 0) {
                message.setTransactionId(transactionId);
            }
            else {
                String logText = "MM7Gateway(" + getGatewayName() + ").setXMLRequest : ";
                logText += "fail to get transaction id !";
                SimpleLogger.log(logText, -9223372019674906624L);

                return false;
            }
        }
		
        // When the Body has none of the four request elements, the message type stays unset and
        // buildResponse sends a 200 with no body.
        XmlTag bodyTag = topTag.getTag("Body");
        if (bodyTag != null) {
            XmlTag submitTag = bodyTag.getTag("SubmitReq");
            if (submitTag != null) {
                message.setMessageType("MM7SubmitReq");

                // prepare the response body
                responseBody = buildSubmitResponse(message, submitTag);
            }
            XmlTag deliverTag = bodyTag.getTag("DeliverReq");
            if (deliverTag != null) {
                message.setMessageType("MM7DeliverReq");

                // prepare the response body
                responseBody = buildDeliverResponse(message, deliverTag);
            }
            XmlTag cancelTag = bodyTag.getTag("CancelReq");
            if (cancelTag != null) {
                message.setMessageType("MM7CancelReq");

                // prepare the response body
                responseBody = buildCancelResponse(message, cancelTag);
            }
            XmlTag replaceTag = bodyTag.getTag("ReplaceReq");
            if (replaceTag != null) {
                message.setMessageType("MM7ReplaceReq");

                // prepare the response body
                responseBody = buildReplaceResponse(message, replaceTag);
            }
        }

        return true;
    }
	
    /**
     * Turns an incoming HTTP request into a Message3, or returns null after logging on any
     * failure. A new session id is drawn before the content type is checked. Each failure path,
     * including any exception such as a failed cast to HttpRequest, ends in null rather than a
     * partly filled message.
     */
    protected Message3 toMessage(SimplePacket inPacket) {
        try {
            HttpRequest reqPacket = (HttpRequest) inPacket;
			
            String contentType = reqPacket.getHeader("Content-Type");
			
            if (contentType != null && contentType.length() > 0) {
                // try to get an mms message
                Message3 message = new Message3();

                // Every parsed request consumes a new sequence value, even if parsing later fails.
                sessionId = ((SequenceId) sequence2).nextId();
                String sessionName = HexUtil.toHex(sessionId);				
                message.setSessionId(sessionName);
                message.setMessageId(sessionName);

                byte[] textData = null;

                // The multipart test comes first and uses indexOf. A header such as
                // multipart/related; type="text/xml" therefore takes this branch, and the SOAP
                // envelope is the part found by content type text/xml.
                if (contentType.indexOf("multipart/related") >= 0) {
                    message.getMm7Content().readPacket(reqPacket);
					
                    Multipart textPart = (MM7Multipart) message.getMm7Content().findByContentType("text/xml");
                    if (textPart != null) {
                        textData = textPart.getData();
                    }
                }
                else if (contentType.indexOf("text/xml") >= 0) {
                    // A plain text/xml request is itself the SOAP envelope, so the whole body is
                    // parsed.
                    textData = reqPacket.getBody();
                }
                else {
                    String logText = "MM7Gateway(" + getGatewayName() + ").getMessage : ";
                    logText += "invalid content type(" + contentType + ") !";
                    SimpleLogger.log(logText, -9223372019674906624L);

                    return null;
                }
				
                // A multipart request with no text/xml part, or an empty body, ends here with
                // null.
                if (textData != null && textData.length > 0) {
                    XmlDocument doc = new XmlDocument();
                    if (!doc.loadXml(textData)) {
                        String logText = "MM7Gateway(" + getGatewayName() + ").getMessage : ";
                        logText += "fail to load XML document !";
                        SimpleLogger.log(logText, -9223372019674906624L);

                        return null;
                    }
					
                    XmlTag topTag = doc.getRoot();
					
                    String logText = "MM7Gateway(" + getGatewayName() + ").getMessage : " + topTag.toXml();
                    SimpleLogger.log(logText, 1152921521786716160L);

                    // setXmlRequest also prepares responseBody, so the response text is ready
                    // before this method returns the message.
                    if (setXmlRequest(message, topTag)) {
                        return message;
                    }
                    else {
                        logText = "MM7Gateway(" + getGatewayName() + ").getMessage : ";
                        logText += "fail to set xml request !";
                        SimpleLogger.log(logText, -9223372019674906624L);

                        return null;
                    }
                }
                else {
                    String logText = "MM7Gateway(" + getGatewayName() + ").getMessage : ";
                    logText += "fail to get XML bytes !";
                    SimpleLogger.log(logText, -9223372019674906624L);

                    return null;
                }
            }
            else {
                String logText = "MM7Gateway(" + getGatewayName() + ").getMessage : ";
                logText += "null content type !";
                SimpleLogger.log(logText, -9223372019674906624L);

                return null;
            }
        }
        catch (Exception ex) {
            String logText = "MM7Gateway(" + getGatewayName() + ").getMessage : " + ex.getMessage();
            SimpleLogger.log(logText, -9223372019674906624L);

            logText = "MM7Gateway(" + getGatewayName() + ").getMessage : " + "unexpected exit !";
            SimpleLogger.log(logText, -9223372019674906624L);

            return null;
        }
    }

    /**
     * Maps status 1000 to 0. Any other code is kept as it is, for example 4004 stays 4004, and a
     * missing code becomes -1. The result is always true, so a failing status still counts as a
     * parsed reply.
     */
    protected boolean readSubmitStatus(Message3 message, XmlTag rspTag) {
        int errorCode = rspTag.getInteger("\\Status\\StatusCode", -1);
        message.setStatusCode(((errorCode == 1000) ? 0 : errorCode));
        message.setStatusText(rspTag.getValue("\\Status\\StatusText"));
        // The MessageID returned by the peer is stored as the message's transaction id.
        message.setTransactionId(rspTag.getValue("\\MessageID"));

        return true;
    }

    /**
     * Uses the same status mapping as readSubmitStatus: 1000 becomes 0, a missing code becomes -1.
     */
    protected boolean readDeliverStatus(Message3 message, XmlTag rspTag) {
        int errorCode = rspTag.getInteger("\\Status\\StatusCode", -1);
        message.setStatusCode(((errorCode == 1000) ? 0 : errorCode));
        message.setStatusText(rspTag.getValue("\\Status\\StatusText"));
        message.setTransactionId(rspTag.getValue("\\ServiceCode"));

        return true;
    }

    /**
     * Stores only the status code and text, with 1000 mapped to 0; the message's ids are left
     * untouched.
     */
    protected boolean readCancelStatus(Message3 message, XmlTag rspTag) {
        int errorCode = rspTag.getInteger("\\Status\\StatusCode", -1);
        message.setStatusCode(((errorCode == 1000) ? 0 : errorCode));
        message.setStatusText(rspTag.getValue("\\Status\\StatusText"));

        return true;
    }

    /**
     * Same handling as readCancelStatus, applied to a ReplaceRsp element.
     */
    protected boolean readReplaceStatus(Message3 message, XmlTag rspTag) {
        int errorCode = rspTag.getInteger("\\Status\\StatusCode", -1);
        message.setStatusCode(((errorCode == 1000) ? 0 : errorCode));
        message.setStatusText(rspTag.getValue("\\Status\\StatusText"));

        return true;
    }

    /**
     * Reads a VASPErrorRsp the same way, so the error's code and text reach the message while the
     * method still returns true.
     */
    protected boolean readErrorStatus(Message3 message, XmlTag rspTag) {
        int errorCode = rspTag.getInteger("\\Status\\StatusCode", -1);
        message.setStatusCode(((errorCode == 1000) ? 0 : errorCode));
        message.setStatusText(rspTag.getValue("\\Status\\StatusText"));

        return true;
    }

    /**
     * Parses the peer's reply to a request this gateway sent and records its status in the
     * message. It returns false for a non-200 HTTP status, a content type that is missing or not
     * text/xml, unparseable XML, a header without a TransactionID, a missing Body, no recognised
     * response element, or any exception.
     */
    protected boolean attachRequest(Message3 message, SimplePacket inPacket) {
        try {
            HttpResponse reqPacket = (HttpResponse) inPacket;

            // The HTTP status code itself is stored as the message status before returning, so a
            // 500 reply leaves 500 in the message.
            if (reqPacket.statusCode != 200) {
                message.setStatusCode(reqPacket.statusCode);

                String logText = "MM7Gateway(" + getGatewayName() + ").setResponse : ";
                logText += "error(" + reqPacket.statusCode + ") encounted !";
                SimpleLogger.log(logText, -9223372019674906624L);

                return false;
            }
			
            // check XML content type
            String contentType = reqPacket.getHeader("Content-Type");
            if (contentType != null && contentType.length() > 0) {
                // Leading spaces are trimmed before the prefix test. A multipart reply is rejected
                // here even when it contains XML.
                contentType = contentType.trim();

                if (!contentType.startsWith("text/xml")) {
                    String logText = "MM7Gateway(" + getGatewayName() + ").setResponse : ";
                    logText += "invalid content type(" + contentType + ") !";
                    SimpleLogger.log(logText, 2305843026393563136L);
                    return false;
                }
            }
            else {
                String logText = "MM7Gateway(" + getGatewayName() + ").setResponse : " + "null content type !";
                SimpleLogger.log(logText, -9223372019674906624L);
                return false;
            }
			
            XmlDocument doc = new XmlDocument();
            if (!doc.loadXml(reqPacket.getBody())) {
                String logText = "MM7Gateway(" + getGatewayName() + ").setResponse : ";
                logText += "fail to load XML document !";
                SimpleLogger.log(logText, -9223372019674906624L);

                return false;
            }
			
            XmlTag topTag = doc.getRoot();

            String logText = "MM7Gateway(" + getGatewayName() + ").setResponse : " + topTag.toXml();
            SimpleLogger.log(logText, 1152921521786716160L);
			
            // The Header is optional, but when present it must carry a non-empty TransactionID.
            // The value is not compared with the id that was sent.
            XmlTag headerTag = topTag.getTag("Header");
            if (headerTag != null) {
                String transactionId = headerTag.getValue("\\TransactionID");
                if (transactionId == null || transactionId.length() <= 0) {
                    logText = "MM7Gateway(" + getGatewayName() + ").setResponse : ";
                    logText += "fail to get transaction id !";
                    SimpleLogger.log(logText, -9223372019674906624L);

                    return false;
                }
            }

            XmlTag bodyTag = topTag.getTag("Body");
            if (bodyTag == null) {
                logText = "MM7Gateway(" + getGatewayName() + ").setResponse : " + "fail to get body !";
                SimpleLogger.log(logText, -9223372019674906624L);
                return false;
            }

            // Response kinds are tested in order Submit, Deliver, Cancel, Replace, then
            // VASPErrorRsp. The first one found decides the result.
            XmlTag submitRspTag = bodyTag.getTag("SubmitRsp");
            if (submitRspTag != null) {
                logText = "MM7Gateway(" + getGatewayName() + ").setResponse : " + "submit responsed !";
                SimpleLogger.log(logText, 1152921521786716160L);

                return readSubmitStatus(message, submitRspTag);
            }
            XmlTag deliverRspTag = bodyTag.getTag("DeliverRsp");
            if (deliverRspTag != null) {
                logText = "MM7Gateway(" + getGatewayName() + ").setResponse : " + "deliver responsed !";
                SimpleLogger.log(logText, 1152921521786716160L);

                return readDeliverStatus(message, deliverRspTag);
            }
            XmlTag cancelRspTag = bodyTag.getTag("CancelRsp");
            if (cancelRspTag != null) {
                logText = "MM7Gateway(" + getGatewayName() + ").setResponse : " + "cancel responsed !";
                SimpleLogger.log(logText, 1152921521786716160L);

                return readCancelStatus(message, cancelRspTag);
            }
            XmlTag replaceRspTag = bodyTag.getTag("ReplaceRsp");
            if (replaceRspTag != null) {
                logText = "MM7Gateway(" + getGatewayName() + ").setResponse : " + "replace responsed !";
                SimpleLogger.log(logText, 1152921521786716160L);

                return readReplaceStatus(message, replaceRspTag);
            }
            XmlTag errorRspTag = bodyTag.getTag("VASPErrorRsp");
            if (errorRspTag != null) {
                logText = "MM7Gateway(" + getGatewayName() + ").setResponse : " + "error responsed !";
                SimpleLogger.log(logText, 1152921521786716160L);

                return readErrorStatus(message, errorRspTag);
            }

            // Reached when the Body holds none of the known elements; execution falls through to
            // the final return false.
            logText = "MM7Gateway(" + getGatewayName() + ").setResponse : " + "invalid response !";
            SimpleLogger.log(logText, -9223372019674906624L);
        }
        catch (Exception ex) {
            String logText = "MM7Gateway(" + getGatewayName() + ").setResponse : " + ex.getMessage();
            SimpleLogger.log(logText, -9223372019674906624L);

            logText = "MM7Gateway(" + getGatewayName() + ").setResponse : " + "unexpected exit !";
            SimpleLogger.log(logText, -9223372019674906624L);
        }

        return false;
    }

    /**
     * Builds a SubmitReq envelope from the message. The message id goes into the TransactionID
     * header. Each optional element is written only when its value is non-empty, and
     * DeliveryReport and ReadReply are written only when true.
     */
    protected String buildSubmitRequestXml(Message3 message) {
        String msgText = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
        msgText += "<soap-env:Envelope xmlns:soap-env=\"http://schemas.xmlsoap.org/soap/envelope/\">";
        msgText += "<soap-env:Header>";
        String transactionId = escapeXml(message.getMessageId());
        if (transactionId != null && transactionId.length() > 0) {
            msgText += "<TransactionID xmlns=\"http://www.3gpp.org/ftp/Specs/archive/23_series/23.140/schema/REL-5-MM7-1-0\" soap-env:mustUnderstand=\"1\">";
            msgText += transactionId;
            msgText += "</TransactionID>";
        }
        msgText += "</soap-env:Header>";
        msgText += "<soap-env:Body>";

        msgText += "<mm7:SubmitReq xmlns:mm7=\"http://www.3gpp.org/ftp/Specs/archive/23_series/23.140/schema/REL-5-MM7-1-0\">";
        String version = escapeXml(message.getMm7Version());
        if (version != null && version.length() > 0) {
            msgText += "<MM7Version>" + version + "</MM7Version>";
        }
        else {
            msgText += "<MM7Version>" + "5.2.0" + "</MM7Version>";
        }
        msgText += "<SenderIdentification>";
        String vaspId = escapeXml(message.getVaspId());
        if (vaspId != null && vaspId.length() > 0) {
            msgText += "<VASPID>" + vaspId + "</VASPID>";
        }
        String senderAddr = escapeXml(message.getSenderAddress());
        if (senderAddr != null && senderAddr.length() > 0) {
            msgText += "<SenderAddress>" + senderAddr + "</SenderAddress>";
        }
        msgText += "</SenderIdentification>";
        // Every recipient is written under To, whatever its type, and null or empty addresses are
        // skipped. A message with no recipients still gets an empty To element.
        msgText += "<Recipients>";
        msgText += "<To>";
        for (int i=0; i<message.getRecipientCount(); ++i) {
            String number = escapeXml(message.getRecipient(i));
            if (number != null && number.length() > 0) {
                msgText += "<Number>" + number + "</Number>";
            }
        }
        msgText += "</To>";
        msgText += "</Recipients>";
        String serviceCode = escapeXml(message.getServiceCode());
        if (serviceCode != null && serviceCode.length() > 0) {
            msgText += "<ServiceCode>" + serviceCode + "</ServiceCode>";
        }
        if (message.isDeliveryReport()) {
            msgText += "<DeliveryReport>true</DeliveryReport>";
        }
        String subject = escapeXml(message.getSubject());
        if (subject != null && subject.length() > 0) {
            msgText += "<Subject>" + subject + "</Subject>";
        }
        String chargedPartyId = escapeXml(message.getChargedPartyId());
        if (chargedPartyId != null && chargedPartyId.length() > 0) {
            msgText += "<ChargedPartyID>" + chargedPartyId + "</ChargedPartyID>";
        }
        String messageClass = escapeXml(message.getMm7Content().getMessageClass());
        if (messageClass != null && messageClass.length() > 0) {
            msgText += "<MessageClass>" + messageClass + "</MessageClass>";
        }
        // ReplyCharging becomes an empty element whose attributes are optional. For example, size
        // 1024 with no deadline gives <ReplyCharging replyChargingSize="1024"></ReplyCharging>,
        // and a size of 0 or less leaves the size attribute out.
        if (message.getMm7Content().isReplyCharging()) {
            msgText += "<ReplyCharging";
            if (message.getMm7Content().getReplyChargingSize() > 0) {
                msgText += " replyChargingSize=\"" + message.getMm7Content().getReplyChargingSize() + "\"";
            }
            String deadline = escapeXml(message.getMm7Content().getReplyDeadline());
            if (deadline != null && deadline.length() > 0) {
                msgText += " replyDeadline=\"" + deadline + "\"";
            }
            msgText += ">";
            msgText += "</ReplyCharging>";
        }
        String earliest = escapeXml(message.getMm7Content().getEarliestDeliveryTime());
        if (earliest != null && earliest.length() > 0) {
            msgText += "<EarliestDeliveryTime>" + earliest + "</EarliestDeliveryTime>";
        }
        String expiry = escapeXml(message.getMm7Content().getExpiryDate());
        if (expiry != null && expiry.length() > 0) {
            msgText += "<ExpiryDate>" + expiry + "</ExpiryDate>";
        }
        if (message.getMm7Content().isReadReply()) {
            msgText += "<ReadReply>true</ReadReply>";
        }
        String priority = escapeXml(message.getMm7Content().getPriority());
        if (priority != null && priority.length() > 0) {
            msgText += "<Priority>" + priority + "</Priority>";
        }

        msgText += "</mm7:SubmitReq>";

        msgText += "</soap-env:Body>";
        msgText += "</soap-env:Envelope>";

        return msgText;
    }

    /**
     * Builds a DeliverReq envelope in the same way as the submit request. It adds the LinkID,
     * timestamp, relay server id and content reference that buildDeliverResponse reads on the
     * receiving side.
     */
    protected String buildDeliverRequestXml(Message3 message) {
        String msgText = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
        msgText += "<soap-env:Envelope xmlns:soap-env=\"http://schemas.xmlsoap.org/soap/envelope/\">";
        msgText += "<soap-env:Header>";
        String transactionId = escapeXml(message.getMessageId());
        if (transactionId != null && transactionId.length() > 0) {
            msgText += "<TransactionID xmlns=\"http://www.3gpp.org/ftp/Specs/archive/23_series/23.140/schema/REL-5-MM7-1-0\" soap-env:mustUnderstand=\"1\">";
            msgText += transactionId;
            msgText += "</TransactionID>";
        }
        msgText += "</soap-env:Header>";
        msgText += "<soap-env:Body>";

        msgText += "<mm7:DeliverReq xmlns:mm7=\"http://www.3gpp.org/ftp/Specs/archive/23_series/23.140/schema/REL-5-MM7-1-0\">";
        String version = escapeXml(message.getMm7Version());
        if (version != null && version.length() > 0) {
            msgText += "<MM7Version>" + version + "</MM7Version>";
        }
        else {
            msgText += "<MM7Version>" + "5.2.0" + "</MM7Version>";
        }
        msgText += "<SenderIdentification>";
        String vaspId = escapeXml(message.getVaspId());
        if (vaspId != null && vaspId.length() > 0) {
            msgText += "<VASPID>" + vaspId + "</VASPID>";
        }
        String senderAddr = escapeXml(message.getSenderAddress());
        if (senderAddr != null && senderAddr.length() > 0) {
            msgText += "<SenderAddress>" + senderAddr + "</SenderAddress>";
        }
        msgText += "</SenderIdentification>";
        msgText += "<Recipients>";
        msgText += "<To>";
        for (int i=0; i<message.getRecipientCount(); ++i) {
            String number = escapeXml(message.getRecipient(i));
            if (number != null && number.length() > 0) {
                msgText += "<Number>" + number + "</Number>";
            }
        }
        msgText += "</To>";
        msgText += "</Recipients>";
        String linkId = escapeXml(message.getLinkId());
        if (linkId != null && linkId.length() > 0) {
            msgText += "<LinkID>" + linkId + "</LinkID>";
        }
        String serviceCode = escapeXml(message.getServiceCode());
        if (serviceCode != null && serviceCode.length() > 0) {
            msgText += "<ServiceCode>" + serviceCode + "</ServiceCode>";
        }
        if (message.isDeliveryReport()) {
            msgText += "<DeliveryReport>true</DeliveryReport>";
        }
        String subject = escapeXml(message.getSubject());
        if (subject != null && subject.length() > 0) {
            msgText += "<Subject>" + subject + "</Subject>";
        }
        // The charged-party field is written as ReplyChargingID, mirroring how
        // buildDeliverResponse reads it.
        String replyChargingId = escapeXml(message.getChargedPartyId());
        if (replyChargingId != null && replyChargingId.length() > 0) {
            msgText += "<ReplyChargingID>" + replyChargingId + "</ReplyChargingID>";
        }
        String timestamp = escapeXml(message.getMm7Content().getTimeStamp());
        if (timestamp != null && timestamp.length() > 0) {
            msgText += "<Timestamp>" + timestamp + "</Timestamp>";
        }
        if (message.getMm7Content().isReplyCharging()) {
            msgText += "<ReplyCharging>true</ReplyCharging>";
        }
        String relayId = escapeXml(message.getMm7Content().getMMSRelayServerId());
        if (relayId != null && relayId.length() > 0) {
            msgText += "<MMSRelayServerID>" + relayId + "</MMSRelayServerID>";
        }
        String priority = escapeXml(message.getMm7Content().getPriority());
        if (priority != null && priority.length() > 0) {
            msgText += "<Priority>" + priority + "</Priority>";
        }
        // The content reference is written as an escaped href attribute on an empty Content
        // element.
        String contentRef = escapeXml(message.getMm7Content().getContentReference());
        if (contentRef != null && contentRef.length() > 0) {
            msgText += "<Content href=\"" + contentRef + "\"/>";
        }

        msgText += "</mm7:DeliverReq>";

        msgText += "</soap-env:Body>";
        msgText += "</soap-env:Envelope>";

        return msgText;
    }
	
    /**
     * Builds the outgoing multipart HTTP request. A SOAP part is added only when the content has
     * no start part yet. Content that already has one is written out as it is, with no new XML.
     * Any exception is logged and gives null.
     */
    protected SimplePacket createRequestPacket(Message3 message) {
        try {
            MM7MultipartBody content = message.getMm7Content();

            if (content.getStartPart() == null) {
                // The new part is marked text/xml and given a random GUID as its content id.
                Multipart textPart = (MM7Multipart) content.createPart();
                textPart.setContentType("text/xml");
                textPart.setContentId(RandomGuid.randomGuid(false));

                // The session codes are tested in order, so the first one decides between a submit
                // and a deliver request. When neither is present, the request fails with null.
                if (hasSession(16842753)) {
                    String xmlText = buildSubmitRequestXml(message);
                    if (xmlText == null && xmlText.length() <= 0) {
                        String logText = "MM7Gateway(" + getGatewayName() + ").getRequest : ";
                        logText += "fail to get submit req !";
                        SimpleLogger.log(logText, -9223372019674906624L);
                        return null;
                    }
                    textPart.setData(xmlText.getBytes());
                }
                else if (hasSession(16842754)) {
                    String xmlText = buildDeliverRequestXml(message);
                    if (xmlText == null && xmlText.length() <= 0) {
                        String logText = "MM7Gateway(" + getGatewayName() + ").getRequest : ";
                        logText += "fail to get deliver req !";
                        SimpleLogger.log(logText, -9223372019674906624L);
                        return null;
                    }
                    textPart.setData(xmlText.getBytes());
                }
                else {
                    String logText = "MM7Gateway(" + getGatewayName() + ").getRequest : ";
                    logText += "fail to get xml multipart !";
                    SimpleLogger.log(logText, -9223372019674906624L);
                    return null;
                }

                // The XML part is registered as the start part, so a later call on the same
                // content sees a start part and does not add another.
                content.addPart(textPart);
                content.setStart(textPart.getName4());
            }

            // create multipart packet
            HttpMultipartRequest reqPacket = new HttpMultipartRequest(0);

            // write contents into multipart
            content.writePacket(reqPacket);

            return reqPacket;
        }
        catch (Exception ex) {
            String logText = "MM7Gateway(" + getGatewayName() + ").getRequest : " + ex.getMessage();
            SimpleLogger.log(logText, -9223372019674906624L);

            logText = "MM7Gateway(" + getGatewayName() + ").getRequest : " + "unexpected exit !";
            SimpleLogger.log(logText, -9223372019674906624L);

            return null;
        }
    }
}
