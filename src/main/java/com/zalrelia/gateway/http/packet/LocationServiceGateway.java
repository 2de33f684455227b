/*
 * Translates between the gateway's Message3 objects and location-service XML carried over HTTP,
 * extending LocationGateway and falling back to it for anything it does not handle itself.
 * Outbound, createRequestPacket turns LRDRequest and LRDReport messages into ls_svc_init and
 * ls_svc_result documents, and attachRequest reads the HTTP answer back into the message's status
 * and result info. Inbound, toMessage parses a posted XML body and dispatches on its root tag to
 * handleSvcInitial or handleSvcResult. Those fill the new message and store a prepared
 * acknowledgement XML in the inherited responseBody field.
 */
package com.zalrelia.gateway.http.packet;

import com.zalrelia.HexUtil;
import com.zalrelia.SimpleLogger;
import com.zalrelia.XmlDocument;
import com.zalrelia.XmlTag;
import com.zalrelia.message.Message3;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.packet.http.HttpPacket2;
import com.zalrelia.packet.http.HttpRequest;
import com.zalrelia.packet.http.HttpResponse;
import com.zalrelia.packet.lbs.locationservice.LrdaRequest;
import com.zalrelia.packet.lbs.locationservice.LrdrBase;
import com.zalrelia.packet.lbs.locationservice.LrdrRequest;
import com.zalrelia.packet.lbs.locationservice.LrdrepReply;
import com.zalrelia.packet.lbs.locationservice.LsHeader;
import com.zalrelia.packet.lbs.locationservice.LsSvcInit;
import com.zalrelia.packet.lbs.locationservice.LsSvcResult;
import com.zalrelia.packet.lbs.locationservice.ResultBody;
import com.zalrelia.packet.lbs.locationservice.ResultInfo;
import com.zalrelia.security.Account;
import com.zalrelia.security.KeyedPathInfo;

public class LocationServiceGateway extends LocationGateway {

    public LocationServiceGateway(String instance) {
        super( 251724289, instance);
    }

    /**
     * Builds the header used in outgoing requests; when findAuthPeer yields no peer, the header
     * carries only the version, with no id or password. The peer is cast to KeyedPathInfo, so a
     * peer of another Account type would throw ClassCastException.
     */
    public LsHeader createDeviceInfo() {
        LsHeader header = new LsHeader();
        header.setVersion( "1.0.0");
        Account info = (KeyedPathInfo)findAuthPeer();
        if ( info != null) {
            header.setId( info.getAccount());
            header.setPassword( info.getPassword());
        }
        return header;
    }

    public String buildLrdRequest(
        Message3 message
        ) {
        // Marks the message as not expecting a reply before the XML is built; buildLrdReport does
        // the same.
        message.setNeedReply( false);

        LrdrRequest request = new LrdrRequest();
        request.setVersion( "1.0.0");
        request.setOriginalId( message.getSourceTerminalId());
        // The request info is the content followed by a space and the first destination, each only
        // when present. Content "abc" with destination "100" gives "abc 100", no content gives "
        // 100" with a leading space, and neither gives "". Only destination 0 is used, however
        // many destinations the message has.
        String info = "";
        String content = message.getContent();
        if ( ( content != null) && ( content.length() > 0)) {
            info += content;
        }
        if ( message.getDestinationCount() > 0) {
            info += ( " " + message.getDestination( 0));
        }
        request.setRequestInfo( info);
        // The header gets this gateway's credentials from createDeviceInfo plus the message's
        // service code as servId.
        LsHeader deviceInfo = createDeviceInfo();
        deviceInfo.setServId( message.getServiceCode());

        LsSvcInit initial = new LsSvcInit();
        initial.setVersion( "1.0.0");
        initial.setHeader( deviceInfo);
        initial.setBody( request);
        return initial.toXml();
    }

    public String buildLrdReport(
        Message3 message
        ) {
        message.setNeedReply( false);

        // Copies the fee code, the fee terminal and the message's terminal id as target; this
        // result gets no header, unlike the acknowledgements built by buildLrdResponse and
        // storeReceived.
        LrdrepReply reply = new LrdrepReply();
        reply.setVersion( "1.0.0");
        reply.setFeeCode( message.getFeeCode());
        reply.setFeeTerminalId( message.getFeeUserAddress());
        reply.setTargetId( message.getTerminalId());

        LsSvcResult result = new LsSvcResult();
        result.setVersion( "1.0.0");
        result.setBody( reply);
        return result.toXml();
    }

    protected SimplePacket createRequestPacket(
        Message3 message
        ) {
        // Starts from an empty HttpPacket2; for the two LRD types only its content is filled,
        // while other types replace it entirely with the parent's packet.
        HttpPacket2 request = new HttpPacket2( 0);
        if ( message.isType( "LRDRequest")) {
            String data = buildLrdRequest( message);
            // A null or empty XML string aborts the send with null, which callers must treat as
            // failure.
            if ( ( data == null) || ( data.length() <= 0)) {
                SimpleLogger.log( ( "LocationServiceGateway(" + getInstanceName() + ").getRequest : " + "fail to get LRD request !"), -9223372019674906624L);
                return null;
            }
            SimpleLogger.log( ( "LocationServiceGateway(" + getInstanceName() + ").getRequest : " + data), 1124800395214848L);
            // getBytes() encodes with the platform default charset.
            request.setContent( data.getBytes());
        }
        else if ( message.isType( "LRDReport")) {
            String data = buildLrdReport( message);
            if ( ( data == null) || ( data.length() <= 0)) {
                SimpleLogger.log( ( "LocationServiceGateway(" + getInstanceName() + ").getRequest : " + "fail to get LRD report !"), -9223372019674906624L);
                return null;
            }
            SimpleLogger.log( ( "LocationServiceGateway(" + getInstanceName() + ").getRequest : " + data), 1124800395214848L);
            request.setContent( data.getBytes());
        }
        else {
            // Any other message type is built by LocationGateway; the cast assumes the parent
            // returns an HttpPacket2, and a ClassCastException would leave this method, since it
            // has no try block.
            request = (HttpPacket2)super.createRequestPacket( message);
            if ( request == null) {
                SimpleLogger.log( ( "LocationServiceGateway(" + getInstanceName() + ").getRequest : " + "fail to get request !"), -9223372019674906624L);
                return null;
            }
        }

        return request;
    }

    protected boolean attachRequest(
        Message3 message,
        SimplePacket packet
        ) {
        try {
            // Any failure, including a packet that is not an HttpResponse, is caught below and
            // reported as false.
            HttpResponse response = (HttpResponse)packet;
            // A non-200 answer stores the HTTP code itself as the message status, so a 404 becomes
            // status 404.
            if ( response.statusCode != 200) {
                message.setStatus( response.statusCode);
                SimpleLogger.log( ( "LocationServiceGateway(" + getInstanceName() + ").setResponse : " + "error(" + response.statusCode + ") encounted !"), -9223372019674906624L);
                return false;
            }
            String contentType = response.getHeader( "Content-Type");
            if ( ( contentType == null) || ( contentType.length() <= 0)) {
                SimpleLogger.log( ( "LocationServiceGateway(" + getInstanceName() + ").setResponse : " + "null content type !"), -9223372019674906624L);
                return false;
            }
            contentType = contentType.trim();
            // Only text types are accepted: "text/xml; charset=..." passes after trimming, while
            // "application/xml" is rejected.
            if ( !contentType.startsWith( "text")) {
                SimpleLogger.log( ( "LocationServiceGateway(" + getInstanceName() + ").setResponse : " + "invalid content type(" + contentType + ") !"), 2305843026393563136L);
                return false;
            }
            // Status 0 is recorded once the transport checks pass; a parsed result further down
            // can overwrite it.
            message.setStatus( 0);

            // SLIReport and TLRReport messages need no body, so success is returned without
            // parsing the content.
            if ( message.isType( "SLIReport") || message.isType( "TLRReport")) {
                SimpleLogger.log( ( "LocationServiceGateway(" + getInstanceName() + ").setResponse : " + "report(" + message.getMessageId() + ") finished !"), 18014398509481984L);
                return true;
            }

            XmlDocument document = new XmlDocument();
            if ( !document.loadXml( response.getContent())) {
                SimpleLogger.log( ( "LocationServiceGateway(" + getInstanceName() + ").setResponse : " + "fail to load XML document !"), -9223372019674906624L);
                return false;
            }
            XmlTag tag = document.getRoot();
            SimpleLogger.log( ( "LocationServiceGateway(" + getInstanceName() + ").setResponse : " + "response(" + tag.getName() + ")"), 1152921521786716160L);
            // Only an ls_svc_result root whose body is an LrdaRequest is handled here; its result
            // id becomes the message status and its content the result info. Any other root tag is
            // passed to LocationGateway.attachRequest.
            if ( tag.getName().equals( "ls_svc_result")) {
                LsSvcResult result = new LsSvcResult();
                result.parse( tag);
                ResultBody body = result.getBody();
                if ( body == null) {
                    SimpleLogger.log( ( "LocationServiceGateway(" + getInstanceName() + ").setResponse : " + "answer is null !"), -9223372019674906624L);
                    return false;
                }
                if ( !( body instanceof LrdaRequest)) {
                    SimpleLogger.log( ( "LocationServiceGateway(" + getInstanceName() + ").setResponse : " + "answer(" + body.getClass().getName() + ") not supported !"), -9223372019674906624L);
                    return false;
                }
                ResultInfo info = body.getResult();
                if ( info == null) {
                    SimpleLogger.log( ( "LocationServiceGateway(" + getInstanceName() + ").setResponse : " + "result is null !"), -9223372019674906624L);
                    return false;
                }
                message.setStatus( info.getResultId());
                message.setResultInfo( info.getContent());
            }
            else {
                if ( !super.attachRequest( message, packet)) {
                    SimpleLogger.log( ( "LocationServiceGateway(" + getInstanceName() + ").setResponse : " + "fail to set response !"), -9223372019674906624L);
                    return false;
                }
            }
        }
        catch ( Exception e) {
            SimpleLogger.log( ( "LocationServiceGateway(" + getInstanceName() + ").setResponse : " + e.getMessage()), -9223372019674906624L);
            SimpleLogger.log( ( "LocationServiceGateway(" + getInstanceName() + ").setResponse : " + "unexpected exit !"), -9223372019674906624L);
            return false;
        }
        return true;
    }

// LrdrRequest related method !

    public String buildLrdResponse(
        LrdrRequest request,
        Message3 message
        ) {
        // Fills the inbound message from the request: the originating id, then the first part of
        // the request info as location info and the second as the single destination. Missing
        // parts leave those fields untouched.
        message.setSourceTerminalId( request.getOriginalId());
        String[] cells = request.getRequestInfoParts();
        if ( cells != null) {
            if ( cells.length >= 1) message.setLocationInfo( cells[0]);
            if ( cells.length >= 2) {
                message.setDestinationCount( 1);
                message.setDestination( 0, cells[ 1]);
            }
        } 
        // The acknowledgement does not depend on the request content: it is always the same
        // ls_svc_result document with result id "0", content "O.K" and a versioned header.
        LrdaRequest answer2 = new LrdaRequest();
        answer2.setVersion( "1.0.0");
        ResultInfo info = new ResultInfo();
        info.setResId( "0");
        info.setContent( "O.K");
        answer2.setResult( info);
        LsHeader header = new LsHeader();
        header.setVersion( "1.0.0");
        LsSvcResult result = new LsSvcResult();
        result.setVersion( "1.0.0");
        result.setHeader( header);
        result.setBody( answer2);
        return result.toXml();
    }

    public boolean handleSvcInitial(
        LsSvcInit initial,
        Message3 message
        ) {
        // Only an LrdrRequest body is accepted; it sets the message type to LRDRequest and stores
        // the acknowledgement in responseBody for the HTTP reply. A null or other body returns
        // false and leaves responseBody unchanged.
        LrdrBase answer = initial.getBody();
        if ( answer == null) {
            SimpleLogger.log( ( "LocationServiceGateway(" + getInstanceName() + ").getSVCInitial : " + "service request is null !"), -9223372019674906624L);
            return false;
        }
        if ( answer instanceof LrdrRequest) {
            message.setType( "LRDRequest");
            responseBody = buildLrdResponse( (LrdrRequest)answer, message);
        }
        else {
            SimpleLogger.log( ( "LocationServiceGateway(" + getInstanceName() + ").getSVCInitial : " + "request(" + answer.getClass().getName() + ") not supported !"), -9223372019674906624L);
            return false;
        }
        return true;
    }

// LrdrepReply related methods !

    public String storeReceived(
        LrdrepReply reply,
        Message3 message
        ) {
        // A non-empty target id becomes the only destination. Registered delivery is true only
        // when the reply's value is 2, and the fee type is stored as its decimal string, so 3
        // becomes "3". The fee code goes into the service level field, and the returned
        // acknowledgement is the same fixed "O.K" document as in buildLrdResponse.
        String content = reply.getTargetId();
        if ( ( content != null) && ( content.length() > 0)) {
            message.setDestinationCount( 1);
            message.setDestination( 0, content);
        }
        message.setRegisteredDelivery( reply.getRegisteredDelivery() == 2);
        message.setFeeType( Integer.toString( reply.getFeeType()));
        message.setServiceLevel( reply.getFeeCode());
        message.setFeeTerminalId( reply.getFeeTerminalId());
        message.setResultInfo( reply.getResultInfo());
        LrdaRequest answer = new LrdaRequest();
        answer.setVersion( "1.0.0");
        ResultInfo info = new ResultInfo();
        info.setResId( "0");
        info.setContent( "O.K");
        answer.setResult( info);
        LsHeader header = new LsHeader();
        header.setVersion( "1.0.0");
        LsSvcResult result = new LsSvcResult();
        result.setVersion( "1.0.0");
        result.setHeader( header);
        result.setBody( answer);
        return result.toXml();
    }

    public boolean handleSvcResult(
        LsSvcResult result,
        Message3 message
        ) {
        // Mirrors handleSvcInitial for results: an LrdrepReply body marks the message LRDReport
        // and sets responseBody to the acknowledgement from storeReceived.
        ResultBody answer = result.getBody();
        if ( answer == null) {
            SimpleLogger.log( ( "LocationServiceGateway(" + getInstanceName() + ").getSVCResult : " + "service answer is null !"), -9223372019674906624L);
            return false;
        }
        if ( answer instanceof LrdrepReply) {
            message.setType( "LRDReport");
            responseBody = storeReceived( (LrdrepReply)answer, message);
        }
        else {
            SimpleLogger.log( ( "LocationServiceGateway(" + getInstanceName() + ").getSVCResult : " + "answer(" + answer.getClass().getName() + ") not supported !"), -9223372019674906624L);
            return false;
        }
        return true;
    }

    protected Message3 toMessage(
        SimplePacket packet
        ) {
        try {
            HttpRequest request = (HttpRequest)packet;
            // Version 1 is logged as GET and rejected; the body must be XML with a content type
            // starting with "text".
            if ( request.version == 1) {
                SimpleLogger.log( ( "LocationServiceGateway(" + getInstanceName() + ").getMessage : " + "GET not supported !"), -9223372019674906624L);
                return null;
            }
            String contentType = request.getHeader( "Content-Type");
            if ( ( contentType == null) || ( contentType.length() <= 0)) {
                SimpleLogger.log( ( "LocationServiceGateway(" + getInstanceName() + ").getMessage : " + "content type is null !"), -9223372019674906624L);
                return null;
            }
            contentType = contentType.trim();
            if ( !contentType.startsWith( "text")) {
                SimpleLogger.log( ( "LocationServiceGateway(" + getInstanceName() + ").getMessage : " + "invalid content type(" + contentType + ") !"), 2305843026393563136L);
                return null;
            }
            XmlDocument document = new XmlDocument();
            if ( !document.loadXml( request.getContent())) {
                SimpleLogger.log( ( "LocationServiceGateway(" + getInstanceName() + ").getMessage : " + "fail to load XML document !"), -9223372019674906624L);
                return null;
            }

            XmlTag tag = document.getRoot();
            SimpleLogger.log( ( "LocationServiceGateway(" + getInstanceName() + ").getMessage : " + "request(" + tag.getName() + ")"), 1124800395214848L);
            Message3 message = new Message3();
            // Each inbound message gets a hex sequence id from the session's counter.
            message.setSequenceId( HexUtil.toHex( session.nextLong()));
   
            String key = tag.getName();
            if ( key.equals( "ls_svc_init")) {
                LsSvcInit initial = new LsSvcInit ();
                initial.parse( tag);
                if ( !handleSvcInitial( initial, message)) {
                    SimpleLogger.log( ( "LocationServiceGateway(" + getInstanceName() + ").getMessage : " + "fail to get svc initial !"), -9223372019674906624L);
                    return null;
                }
            }
            else if ( key.equals( "ls_svc_result")) {
                LsSvcResult result = new LsSvcResult ();
                result.parse( tag);
                if ( !handleSvcResult( result, message)) {
                    SimpleLogger.log( ( "LocationServiceGateway(" + getInstanceName() + ").getMessage : " + "fail to get svc result !"), -9223372019674906624L);
                    return null;
                }
            }
            else {
                // For any other root tag, the message built above, with its sequence id, is
                // discarded and replaced by the parent's result.
                message = super.toMessage( packet);
                if ( message == null) {
                    SimpleLogger.log( ( "LocationServiceGateway(" + getInstanceName() + ").getMessage : " + "fail to get location message !"), -9223372019674906624L);
                    return null;
                }
            }

            return message;
        }
        catch ( Exception e) {
            SimpleLogger.log( ( "LocationServiceGateway(" + getInstanceName() + ").getMessage : " + e.getMessage()), -9223372019674906624L);
            SimpleLogger.log( ( "LocationServiceGateway(" + getInstanceName() + ").getMessage : " + "unexpected exit !"), -9223372019674906624L);
            return null;
        }
    }
}
