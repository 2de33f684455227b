/*
 * Accepts multipart/form-data HTTP uploads, turns each into a Message3 with a freshly drawn hex
 * id, and answers with an XML POST response whose status follows handleRequest. toMessage checks
 * the Content-Type, takes the next id from the SequenceId that the constructor installs in
 * sequence2, and reads the request into the message's HTTP content. createRequestPacket goes the
 * other way, writing a message's HTTP content into a new HttpPacket2. buildResponse handles only
 * version 3 packets, while toMessage and createRequestPacket log any failure and return null
 * instead of throwing.
 */
package com.zalrelia.gateway.http.packet;

import com.zalrelia.HexUtil;
import com.zalrelia.SequenceId;
import com.zalrelia.SimpleLogger;
import com.zalrelia.message.Message3;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.packet.http.HttpPacket;
import com.zalrelia.packet.http.HttpPacket2;
import com.zalrelia.packet.http.HttpRequest;
import com.zalrelia.packet.http.HttpResponse;
import com.zalrelia.packet.http.HttpXmlPostResponse;

public class FileGateway extends SoapGateway {
    /**
     * Id most recently drawn by toMessage; each call overwrites it, so it reflects only the latest
     * message.
     */
    private long messageId;
    /**
     * Optional reply body for buildResponse; when it is null or empty, the 200 response goes out
     * with no content set.
     */
    private String responseText;

    public FileGateway(String name) {
        // Passes this gateway's own stream id to SoapGateway's protected constructor instead of
        // the SOAP default.
        super(152043521, name);
        // toMessage casts sequence2 back to SequenceId, so it must stay one; any other type would
        // make toMessage log and return null.
        this.sequence2 = new SequenceId(name);
    }

    /**
     * Clears the response text after the superclass cleanup has run.
     */
    public void finalize() {
        super.finalize();
        this.responseText = null;
    }

    public SimplePacket buildResponse(SimplePacket response) {
        HttpPacket res = (HttpPacket) response;
        // Only version 3 gets a reply; any other version is logged and yields null.
        switch (res.version) {
            case 3:
                // The reply reuses the request's sequence number.
                HttpXmlPostResponse xml3Res = new HttpXmlPostResponse(res.sequence);
                // handleRequest decides the status: true gives 200 plus the optional body, and
                // false gives 500 with no body.
                if (handleRequest(res)) {
                    ((HttpResponse) xml3Res).statusCode = 200;
                    if (this.responseText != null && this.responseText.length() > 0) {
                        // getBytes() with no argument encodes using the platform default charset.
                        xml3Res.setContent(this.responseText.getBytes());
                        SimpleLogger.log("FileGateway(" + getName2() + ").getResponse : " + this.responseText, 1124800395214848L);
                    }
                } else {
                    ((HttpResponse) xml3Res).statusCode = 500;
                }
                // Carries the request's info over to the response.
                xml3Res.setInfo(res.getInfo());
                return xml3Res;
            default:
                SimpleLogger.log("FileGateway(" + getName2() + ").getResponse : " + "invalid HTTP request !", -9223372019674906624L);
                return null;
        }
    }

    protected Message3 toMessage(SimplePacket request) {
        try {
            HttpRequest httpRequest = (HttpRequest) request;
            String contentType = httpRequest.getHeader("Content-Type");
            // A missing or empty Content-Type is rejected before any id is drawn.
            if (contentType == null || contentType.length() <= 0) {
                SimpleLogger.log("FileGateway(" + getName2() + ").getMessage : " + "content type is null !", -9223372019674906624L);
                return null;
            }
            Message3 message3 = new Message3();
            // The id is drawn before the type check, so a rejected non-multipart request still
            // advances the sequence.
            this.messageId = ((SequenceId) this.sequence2).nextId();
            message3.setId(HexUtil.toHex(this.messageId));
            // only multipart uploads are accepted
            if (contentType.indexOf("multipart/form-data") >= 0) {
                message3.getHttpContent().readPacket(httpRequest);
                return message3;
            }
            SimpleLogger.log("FileGateway(" + getName2() + ").getMessage : " + "invalid content type(" + contentType + ") !", -9223372019674906624L);
            return null;
        } catch (Exception e) {
            SimpleLogger.log("FileGateway(" + getName2() + ").getMessage : " + e.getMessage(), -9223372019674906624L);
            SimpleLogger.log("FileGateway(" + getName2() + ").getMessage : " + "unexpected exit !", -9223372019674906624L);
            return null;
        }
    }

    protected SimplePacket createRequestPacket(Message3 message) {
        try {
            HttpPacket2 request = new HttpPacket2(0);
            // Copies the message's HTTP content into the new packet; an exception here is logged
            // and gives null.
            message.getHttpContent().writePacket(request);
            return request;
        } catch (Exception e) {
            SimpleLogger.log("FileGateway(" + getName2() + ").getRequest : " + e.getMessage(), -9223372019674906624L);
            SimpleLogger.log("FileGateway(" + getName2() + ").getRequest : " + "unexpected exit !", -9223372019674906624L);
            return null;
        }
    }
}
