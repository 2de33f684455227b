/*
 * Carries messages as MMS PDUs in HTTP bodies. loadMessage parses an incoming request body into
 * the MMS content of a new Message3 that carries the caller's hex id. saveMessage stamps the
 * message type, writes the MMS content into a byte array and sets it as the target request's body.
 * receiveMessage and transmitMessage follow HTTPGateway's queue flow with their own log names.
 * readPeer builds a VasService peer, and createSession makes MMS sessions for stream types.
 */
package com.zalrelia.gateway.http.console;

import com.zalrelia.HexUtil;
import com.zalrelia.SimpleLogger;
import com.zalrelia.XmlTag;
import com.zalrelia.collection.cache.QueueCache;
import com.zalrelia.message.Message3;
import com.zalrelia.packet.http.HttpRequest;
import com.zalrelia.packet.wap.MessageTypes;
import com.zalrelia.security.Account;
import com.zalrelia.security.VasService;
import com.zalrelia.session.BaseSession2;
import com.zalrelia.session.ServiceTypes;
import com.zalrelia.session.http.console.MmsClientSession;
import com.zalrelia.session.http.console.MmsServerSession;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

public class MMSGateway extends HTTPGateway
{
    public MMSGateway(String name)
    {
        // Passes this gateway's own type code; the protected constructor lets subclasses pass
        // theirs.
        super(152044304, name);
    }
    
    protected MMSGateway(int type, String name)
    {
        super(type, name);
    }
    
    public Account readPeer(XmlTag xml)
    {
        // Path and function are applied only when present and non-empty; service code, VAS id,
        // label, account, password and prefix are set to whatever getValue returns, null included.
        VasService peer = new VasService();
        
        // 路径参数
        String path = xml.getValue("\\path");
        if (path != null && path.length() > 0)
            peer.setPath(path);
        
        String function = xml.getValue("\\function");
        if (function != null && function.length() > 0)
            peer.setFunction(function);
        
        // VAS参数
        peer.setServiceCode(xml.getValue("\\service_code"));
        peer.setVasId(xml.getValue("\\vas_id"));
        
        // 基本参数
        peer.setLabel(xml.getValue("\\.name"));
        peer.setAccount(xml.getValue("\\account"));
        peer.setPassword(xml.getValue("\\password"));
        peer.setPrefix(xml.getValue("\\prefix"));
        return peer;
    }
    
    public BaseSession2 createSession(int sessionId, int type)
    {
        // Server or client MMS session by type; non-stream types fall through to HTTPGateway and
        // from there to ConsoleGateway.
        if (ServiceTypes.isStream(type))
        {
            BaseSession2 session = null;
            if (ServiceTypes.isStreamServer(type))
                session = new MmsServerSession(sessionId, type, this);
            else
                session = new MmsClientSession(sessionId, type, this);
            
            // 获取临时目录的目录名
            String label = HexUtil.toHex(sessionId);
            // Each session gets a folder under the gateway directory, named from the hex session
            // id.
            session.setDirectory(new File(this.getDirectory(), label));
            return session;
        }
        
        return super.createSession(sessionId, type);
    }
    
    protected Message3 loadMessage(HttpRequest request, long id)
    {
        try
        {
            Message3 message = new Message3();
            message.setMessageId(HexUtil.toHex(id));
            
            // A null body makes the ByteArrayInputStream constructor throw NullPointerException,
            // and a malformed PDU makes parse throw; both end in the catch with null.
            ByteArrayInputStream baIstream = 
                new ByteArrayInputStream(request.getBody());
            
            message.getMmsContent().parse(baIstream);
            baIstream.close();
            
            SimpleLogger.logMessage(message, 
                18014398509481984L);
            return message;
        }
        catch(Exception exception)
        {
            SimpleLogger.log(
                "MMSGateway(" + this.getName2() + ").loadMessage : " + 
                exception.getMessage(), 
                -9223372019674906624L);
            SimpleLogger.log(
                "MMSGateway(" + this.getName2() + ").loadMessage : " + 
                "unexpected exit !", 
                -9223372019674906624L);
            return null;
        }
    }
    
    protected boolean saveMessage(Message3 message, HttpRequest request)
    {
        try
        {
            // Before the content is written, every outgoing message gets the type name that
            // MessageTypes gives for code 128, whatever type it had before.
            message.setMessageType(MessageTypes.getMessageTypeName(128));
            
            ByteArrayOutputStream baOstream = 
                new ByteArrayOutputStream();
            
            message.getMmsContent().writeTo(baOstream);
            // Closing a ByteArrayOutputStream has no effect, so toByteArray below still returns
            // everything written.
            baOstream.close();
            
            byte [] pdu = baOstream.toByteArray();
            // An empty PDU is logged and reported as false, leaving the request body unchanged.
            if (pdu != null && pdu.length > 0)
            {
                request.setBody(pdu);
                return true;
            }
            
            SimpleLogger.log(
                "MMSGateway(" + this.getName2() + ").saveMessage : " + 
                "fail to get multimedia message", 
                -9223372019674906624L);
            return false;
        }
        catch(Exception exception)
        {
            SimpleLogger.log(
                "MMSGateway(" + this.getName2() + ").saveMessage : " + 
                exception.getMessage(), 
                -9223372019674906624L);
            SimpleLogger.log(
                "MMSGateway(" + this.getName2() + ").saveMessage : " + 
                "unexpected exit !", 
                -9223372019674906624L);
            return false;
        }
    }
    
    /**
     * Same steps and return codes as HTTPGateway.receiveMessage, with MMSGateway in the log lines.
     */
    public int receiveMessage(Object source, long id)
    {
        QueueCache rQueue = this.getReceiveQueue();
        if (rQueue == null)
        {
            SimpleLogger.log(
                "MMSGateway(" + this.getName2() + ").receiveMessage : " + 
                "receive queue is null !", 
                -9223372019674906624L);
            return -1;
        }
        
        // A full queue returns 1 before the request body is parsed.
        if (!rQueue.isWritable())
            return 1;
        
        // The source must be an HttpRequest; its body goes through the MMS loadMessage above.
        Message3 message = loadMessage((HttpRequest)source, id);
        if (message == null)
        {
            SimpleLogger.log(
                "MMSGateway(" + this.getName2() + ").receiveMessage : " + 
                "fail to load message !", 
                -9223372019674906624L);
            return -1;
        }
        
        rQueue.put(message);
        return 0;
    }
    
    public int transmitMessage(Object target)
    {
        QueueCache tQueue = this.getTransmitQueue();
        if (tQueue == null)
        {
            SimpleLogger.log(
                "MMSGateway(" + this.getName2() + ").transmitMessage : " + 
                "transmit queue is null !", 
                -9223372019674906624L);
            return -1;
        }
        
        if (!tQueue.isReadable())
            return 1;
        
        // The message leaves the queue here, so a failed save still returns -1 with the message
        // gone from the queue.
        Message3 message = (Message3)tQueue.take();
        if (message == null)
        {
            SimpleLogger.log(
                "MMSGateway(" + this.getName2() + ").transmitMessage : " + 
                "fail to read message !", 
                -9223372019674906624L);
            return -1;
        }
        
        // On success the PDU sits in the target request's body; nothing is sent here.
        if (!saveMessage(message, (HttpRequest)target))
        {
            SimpleLogger.log(
                "MMSGateway(" + this.getName2() + ").transmitMessage : " + 
                "fail to save message !", 
                -9223372019674906624L);
            return -1;
        }
        return 0;
    }
}
