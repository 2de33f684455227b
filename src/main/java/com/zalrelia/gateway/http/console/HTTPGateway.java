/*
 * Bridges HTTP requests and a console gateway's message queues. receiveMessage copies an incoming
 * HttpRequest's parameters into Properties, loads them into a new Message3 and puts it on the
 * receive queue. transmitMessage takes a message off the transmit queue and adds its properties as
 * parameters on a target request. loadMessage and saveMessage are the format hooks that
 * HttpXmlGateway and MMSGateway override, reached through dynamic dispatch. Both entry points
 * return 0 on success, 1 when the queue is not ready, and -1 on error.
 */
package com.zalrelia.gateway.http.console;

import com.zalrelia.HexUtil;
import com.zalrelia.SequenceId;
import com.zalrelia.SimpleLogger;
import com.zalrelia.XmlTag;
import com.zalrelia.collection.cache.QueueCache;
import com.zalrelia.gateway.console.ConsoleGateway;
import com.zalrelia.message.Message3;
import com.zalrelia.packet.http.HttpParameter;
import com.zalrelia.packet.http.HttpRequest;
import com.zalrelia.security.Account;
import com.zalrelia.security.PathInfo;
import com.zalrelia.session.BaseSession2;
import com.zalrelia.session.ServiceTypes;
import com.zalrelia.session.http.console.HttpClientSession;
import com.zalrelia.session.http.console.HttpServerSession;

import java.io.File;
import java.util.Enumeration;
import java.util.Properties;

public class HTTPGateway extends ConsoleGateway
{
    /**
     * Stays null until the first getSequenceId call creates it.
     */
    private SequenceId sequence;
    
    public HTTPGateway(String name)
    {
        super(152043520, name);
    }
    
    protected HTTPGateway(int type, String name)
    {
        super(type, name);
    }
    
    /** the ids of the messages its sessions receive, one sequence for the gateway */
    public synchronized SequenceId getSequenceId()
    {
        // Because the method is synchronized, two first calls at once still create only one
        // SequenceId; every later call returns that same instance.
        if (sequence == null)
            sequence = new SequenceId(getName2());
        return sequence;
    }
    
    public Account readPeer(XmlTag xml)
    {
        PathInfo peer = new PathInfo();
        
        // getStringOr with a null default makes an absent element read as null, and both null and
        // empty skip the setter; label, account, password and prefix are set to whatever getValue
        // returns.
        String path = xml.getStringOr("\\path", null);
        if (path != null && path.length() > 0)
            peer.setPath(path);
        
        String function = xml.getStringOr("\\function", null);
        if (function != null && function.length() > 0)
            peer.setFunction(function);
        
        peer.setLabel(xml.getValue("\\.name"));
        peer.setAccount(xml.getValue("\\account"));
        peer.setPassword(xml.getValue("\\password"));
        peer.setPrefix(xml.getValue("\\prefix"));
        return peer;
    }
    
    public BaseSession2 createSession(int sessionId, int type)
    {
        // Only stream types get an HTTP session, split into server or client by type; other types
        // go to ConsoleGateway.
        if (ServiceTypes.isStream(type))
        {
            BaseSession2 session = null;
            if (ServiceTypes.isStreamServer(type))
                session = new HttpServerSession(sessionId, type, this);
            else
                session = new HttpClientSession(sessionId, type, this);
            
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
            Properties props = new Properties();
            
            // Parameters land in a Properties map keyed by name, so a repeated name keeps only its
            // last value; a null name or value makes Hashtable.put throw, which ends in null.
            Enumeration e = request.getParameters();
            while (e.hasMoreElements())
            {
                HttpParameter param = (HttpParameter)e.nextElement();
                props.put(param.getName(), param.getValue());
            }
            
            Message3 message = new Message3();
            // The id comes from the caller as hex, not from the request.
            message.setMessageId(HexUtil.toHex(id));
            message.loadProperties(props);
            props.clear();
            
            SimpleLogger.logMessage(message, 
                18014398509481984L);
            return message;
        }
        catch(Exception exception)
        {
            SimpleLogger.log(
                "HTTPGateway(" + this.getName2() + ").loadMessage : " + 
                exception.getMessage(), 
                -9223372019674906624L);
            SimpleLogger.log(
                "HTTPGateway(" + this.getName2() + ").loadMessage : " + 
                "unexpected exit !", 
                -9223372019674906624L);
            return null;
        }
    }
    
    protected boolean saveMessage(Message3 message, HttpRequest request)
    {
        try
        {
            Properties props = new Properties();
            message.storeProperties(props);
            
            // Keys come back in hash order rather than any set order, and empty or null values are
            // left out of the request.
            for (Enumeration e = props.keys(); e.hasMoreElements();)
            {
                String key = (String)e.nextElement();
                String value = props.getProperty(key);
                
                if (value != null && value.length() > 0)
                    request.addParameter(key, value);
            }
            props.clear();
            return true;
        }
        catch(Exception exception)
        {
            SimpleLogger.log(
                "HTTPGateway(" + this.getName2() + ").saveMessage : " + 
                exception.getMessage(), 
                -9223372019674906624L);
            SimpleLogger.log(
                "HTTPGateway(" + this.getName2() + ").saveMessage : " + 
                "unexpected exit !", 
                -9223372019674906624L);
            return false;
        }
    }
    
    public int receiveMessage(Object source, long id)
    {
        QueueCache rQueue = this.getReceiveQueue();
        if (rQueue == null)
        {
            SimpleLogger.log(
                "HTTPGateway(" + this.getName2() + ").receiveMessage : " + 
                "receive queue is null !", 
                -9223372019674906624L);
            return -1;
        }
        
        // The source is cast to HttpRequest only after the queue checks pass; a full receive queue
        // returns 1 without touching the request.
        if (!rQueue.isWritable())
            return 1;
        
        Message3 message = loadMessage((HttpRequest)source, id);
        if (message == null)
        {
            SimpleLogger.log(
                "HTTPGateway(" + this.getName2() + ").receiveMessage : " + 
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
                "HTTPGateway(" + this.getName2() + ").transmitMessage : " + 
                "transmit queue is null !", 
                -9223372019674906624L);
            return -1;
        }
        
        if (!tQueue.isReadable())
            return 1;
        
        // The message leaves the queue here, so if saving fails the -1 comes back with the message
        // no longer queued.
        Message3 message = (Message3)tQueue.take();
        if (message == null)
        {
            SimpleLogger.log(
                "HTTPGateway(" + this.getName2() + ").transmitMessage : " + 
                "fail to read message !", 
                -9223372019674906624L);
            return -1;
        }
        
        // saveMessage changes the target request itself; nothing is sent from here.
        if (!saveMessage(message, (HttpRequest)target))
        {
            SimpleLogger.log(
                "HTTPGateway(" + this.getName2() + ").transmitMessage : " + 
                "fail to save message !", 
                -9223372019674906624L);
            return -1;
        }
        return 0;
    }
}
