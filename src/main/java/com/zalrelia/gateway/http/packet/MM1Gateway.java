/*
 * Carries multimedia messages between Message3 and the binary MMS encoding posted over HTTP,
 * extending SoapGateway. toMessage accepts only POSTs of type application/vnd.wap.mms-message,
 * decodes the body into a new message and encodes a reply header into responseData, which
 * buildResponse sends as the HTTP body. Outbound, createRequestPacket encodes a non-report message
 * as an m-send-req POST, and attachRequest decodes the MMS answer into status and link id. Stream
 * sessions are served by MmsHttpSession, other session types by the parent.
 */
package com.zalrelia.gateway.http.packet;

import com.zalrelia.HexUtil;
import com.zalrelia.SimpleLogger;
import com.zalrelia.SequenceId;
import com.zalrelia.XmlTag;
import com.zalrelia.message.mms.MmsMessage;
import com.zalrelia.message.mms.MmsMultipartBody;
import com.zalrelia.message.Message3;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.packet.http.HttpPacket;
import com.zalrelia.packet.http.HttpPostRequest;
import com.zalrelia.packet.http.HttpRequest;
import com.zalrelia.packet.http.HttpResponse;
import com.zalrelia.packet.http.HttpXmlPostResponse;
import com.zalrelia.security.Account;
import com.zalrelia.security.MmsConfig;
import com.zalrelia.session.BaseSession2;
import com.zalrelia.session.ServiceTypes;
import com.zalrelia.session.http.packet.MmsHttpSession;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

public class MM1Gateway extends SoapGateway {

    /**
     * Last id drawn from sequence2 in toMessage.
     */
    private long sequence3 = 0;
    /**
     * Encoded reply built by the most recent toMessage call; it is a single field of the gateway
     * instance, not kept per request.
     */
    private byte[] responseData;

    public MM1Gateway(String instance) {
        super( 251726848, instance);
        // Replaces the inherited sequence2 with a SequenceId keyed by the instance name; toMessage
        // casts it back to SequenceId, so this assignment has to stay.
        sequence2 = new SequenceId( instance);
    }

    public void finalize() {
        // Drops the reply buffer after the parent's cleanup.
        super.finalize();
        responseData = null;
    }

    public Account readPeer(XmlTag node) {
        // Builds the peer account as an MmsConfig from child values of the configuration node:
        // path, function, mode, MMSC host, name, account, password and prefix. Each value is
        // stored as read, with no defaulting here.
        MmsConfig config = new MmsConfig();
        config.setPath( node.getValue( "\\path"));
        config.setFunction( node.getValue( "\\function"));
        config.setMmsCode( node.getValue( "\\mms_mode"));

        config.setMmscHost( node.getValue( "\\mmsc_host"));
        config.setName( node.getValue( "\\.name"));
        config.setAccount( node.getValue( "\\account"));
        config.setPassword( node.getValue( "\\password"));
        config.setPrefix( node.getValue( "\\prefix"));
        return config;
    }

    public BaseSession2 createSession(
        int service,
        int type
        ) {
        // Stream session types get an MmsHttpSession limited to one mission, working in a
        // subdirectory of the gateway directory named by the service code in hex; all other types
        // are created by SoapGateway.
        if ( ServiceTypes.isStream( type)) {
            MmsHttpSession session = new MmsHttpSession(
                service,
                type,
                this
                );
            session.setMissionCount( 1);
            String uuid = HexUtil.toHex( service);
            session.setDirectory( new File( getDirectory(), uuid));
            return session;
        }
        return super.createSession( service, type);
    }

    protected Message3 toMessage(
        SimplePacket packet
        ) {
        try {
            HttpRequest request = (HttpRequest)packet;
            // Version 3 is the only one accepted; its log text names it POST.
            if ( request.version != 3) {
                SimpleLogger.log( ( "MM1Gateway(" + getInstanceName() + ").getMessage : " + "only POST is supported !"), -9223372019674906624L);
                return null;
            }

            String contentType = request.getHeader( "Content-Type");
            if ( ( contentType == null) || ( contentType.length() <= 0)) {
                SimpleLogger.log( ( "MM1Gateway(" + getInstanceName() + ").getMessage : " + "content type is null !"), -9223372019674906624L);
                return null;
            }
            contentType = contentType.trim();
            // The content type must match exactly after trimming, so a value with parameters such
            // as a charset suffix is rejected.
            if ( !contentType.equals( "application/vnd.wap.mms-message")) {
                SimpleLogger.log( ( "MM1Gateway(" + getInstanceName() + ").getMessage : " + "invalid content type(" + contentType + ") !"), -9223372019674906624L);
                return null;
            }
            byte[] data = request.getContent();
            if ( ( data == null) || ( data.length <= 0)) {
                SimpleLogger.log( ( "MM1Gateway(" + getInstanceName() + ").getMessage : " + "no data is available !"), -9223372019674906624L);
                return null;
            }
            Message3 message = new Message3();
            // Draws the next id and stores it in hex as the sequence id of the new message.
            sequence3 = ( (SequenceId)sequence2).nextId();
            message.setSequenceId( HexUtil.toHex( sequence3));
            ByteArrayInputStream inStream = new ByteArrayInputStream( data);
            // The whole body is decoded into the message's MMS content; a malformed body throws
            // and ends in the catch below.
            message.getMmsContent().parse( inStream);
            inStream.close();

            // The reply is encoded from a fresh Message3's content, so no received parts are
            // copied. Only the header fields set below are filled, with the transaction id taken
            // from the sender address and the message id from the decoded message.
            MmsMultipartBody content = new Message3().getMmsContent();
            // reuse the header of the content, or create one if it is missing
            MmsMessage header = (MmsMessage)content.getHeader();
            if ( header == null) {
                header = (MmsMessage)content.createHeader();
                content.setHeader( header);
            }
            // Response status 128 is the value that attachRequest maps to status 0 on the sending
            // side.
            header.setMessageType( 129);
            header.setMmsVersion( 0x10);
            header.setTransactionId( message.getFrom());
            header.setResponseStatus( 128);
            header.setMessageId( message.getMessageId());
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            content.writeTo( outStream);
            outStream.close();
            // The encoded reply is kept for buildResponse rather than returned.
            responseData = outStream.toByteArray();

            return message;
        }
        catch ( Exception e) {
            SimpleLogger.log( ( "MM1Gateway(" + getInstanceName() + ").getMessage : " + e.getMessage()), -9223372019674906624L);
            SimpleLogger.log( ( "MM1Gateway(" + getInstanceName() + ").getMessage : " + "unexpected exit !"), -9223372019674906624L);
            return null;
        }
    }

    public SimplePacket buildResponse(
        SimplePacket packet
        ) {
        // Only version 3 requests get a response; others are logged and answered with null.
        SimplePacket request = (HttpPacket)packet;
        switch( request.version) {
        case 3:
            HttpXmlPostResponse response = new HttpXmlPostResponse( request.sequence);
            ( (HttpResponse)response).addHeader( "Content-Type", "application/vnd.wap.mms-message");
            // handleRequest decides the status: 200 with responseData as the body when there is
            // any, otherwise 500 with no body. The content type header is set in both cases.
            if ( handleRequest( request)) {
                ( (HttpResponse)response).statusCode = 200;
                if ( ( responseData != null) && ( responseData.length > 0)) response.setContent( responseData);
            }
            else {
                ( (HttpResponse)response).statusCode = 500;
            }
            // Copies the request's info onto the response.
            response.setInfo( request.getInfo());
            return response;
        default:
            SimpleLogger.log( ( "MM1Gateway(" + getInstanceName() + ").getResponse : " + "invalid HTTP request !"), -9223372019674906624L);
            return null;
        }
    }

// HTTP related methods !

    protected SimplePacket createRequestPacket(
        Message3 message
        ) {
        try {
            // The link id is set to the message id before the report check, so it changes even
            // when the send is refused.
            message.setLinkId( message.getMessageId());
            // Reports cannot be sent here and yield null; other messages are typed m-send-req, and
            // their MMS content is encoded as the POST body.
            if ( !message.isReport()) {
                message.setType( "m-send-req");
                ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                message.getMmsContent().writeTo( outStream);
                outStream.close();
                HttpPostRequest request = new HttpPostRequest( 0);
                request.setHeader( "Content-Type", "application/vnd.wap.mms-message");
                request.setContent( outStream.toByteArray());
                return request;
            }
            SimpleLogger.log( ( "MM1Gateway(" + getInstanceName() + ").getRequest : " + "report not supported !"), -9223372019674906624L);
            return null;
        }
        catch ( Exception e) {
            SimpleLogger.log( ( "MM1Gateway(" + getInstanceName() + ").getRequest : " + e.getMessage()), -9223372019674906624L);
            SimpleLogger.log( ( "MM1Gateway(" + getInstanceName() + ").getRequest : " + "unexpected exit !"), -9223372019674906624L);
            return null;
        }
    }

    protected boolean attachRequest(
        Message3 message,
        SimplePacket packet
        ) {
        try {
            HttpResponse response = (HttpResponse)packet;
            // A non-200 answer stores the HTTP code as the message status.
            if ( response.statusCode != 200) {
                message.setStatus( response.statusCode);
                SimpleLogger.log( ( "MM1Gateway(" + getInstanceName() + ").setResponse : " + "error(" + response.statusCode + ") encounted !"), -9223372019674906624L);
                return false;
            }

            String contentType = response.getHeader( "Content-Type");
            if ( ( contentType == null) || ( contentType.length() <= 0)) {
                SimpleLogger.log( ( "MM1Gateway(" + getInstanceName() + ").setResponse : " + "content type is null !"), -9223372019674906624L);
                return false;
            }
            contentType = contentType.trim();
            // As in toMessage, the content type must equal the MMS type exactly after trimming.
            if ( !contentType.equals( "application/vnd.wap.mms-message")) {
                SimpleLogger.log( ( "MM7Gateway(" + getInstanceName() + ").setResponse : " + "invalid content type(" + contentType + ") !"), 2305843026393563136L);
                return false;
            }
            byte[] data = response.getContent();
            if ( ( data == null) || ( data.length <= 0)) {
                SimpleLogger.log( ( "MM1Gateway(" + getInstanceName() + ").setResponse : " + "no data is available !"), -9223372019674906624L);
                return false;
            }
            Message3 answer = new Message3();
            MmsMultipartBody content = answer.getMmsContent();
            ByteArrayInputStream inStream = new ByteArrayInputStream( data);
            content.parse( inStream);
            inStream.close();

            // Response status 128 maps to message status 0, and any other value is offset by 128,
            // so 132 becomes 4.
            switch( answer.getResponseStatus()) {
            case 128:
                message.setStatus( 0);
                break;
            default:
                message.setStatus( answer.getResponseStatus() - 128);
                break;
            }
            // The link id is replaced with the message id returned in the answer.
            message.setLinkId( answer.getMessageId());
            return true;
        }
        catch ( Exception e) {
            SimpleLogger.log( ( "MM1Gateway(" + getInstanceName() + ").setResponse : " + e.getMessage()), -9223372019674906624L);
            SimpleLogger.log( ( "MM1Gateway(" + getInstanceName() + ").setResponse : " + "unexpected exit !"), -9223372019674906624L);
            return false;
        }
    }
    
}
