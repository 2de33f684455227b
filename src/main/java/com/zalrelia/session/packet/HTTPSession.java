/*
 * Adapts an asynchronous session to HTTP. Requests of versions 1 and 3 get a no-cache header, a
 * path from the session's authentication and, when they carry none, its function. Those two values
 * come lazily from a PathInfo and are cached in fields shared by preprocess and login. postprocess
 * numbers packets from the writer, and the direction checks pair request and response codes with
 * whether the service type is a stream client or server.
 */
package com.zalrelia.session.packet;

import com.zalrelia.SimpleLogger;
import com.zalrelia.connection.HttpConnection;
import com.zalrelia.gateway.packet.HttpPacketGateway;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.packet.http.HttpMethods;
import com.zalrelia.packet.http.HttpRequest;
import com.zalrelia.security.PathInfo;
import com.zalrelia.session.ServiceTypes;

public class HTTPSession extends AsynchronousSession
{
    /**
     * Hold the PathInfo path and function; once both are set they are reused and never reloaded.
     */
    protected String userName;
    protected String password;
    
    public HTTPSession(int id, int type, HttpPacketGateway g)
    {
        super(id, type, g, new HttpConnection());
    }
    
    protected HTTPSession(int id, int type, HttpPacketGateway g, HttpConnection connection)
    {
        super(id, type, g, connection);
    }
    
    public void finalize()
    {
        super.finalize();
        userName = null;
        password = null;
    }
    
    /**
     * Only versions 1 and 3 are cast to HttpRequest and changed, and other packets go straight to
     * the superclass; a missing authentication returns false before the superclass runs.
     */
    public boolean preprocess(SimplePacket p)
    {
        //notify listeners.
        notifyListeners("<<<<<<<<", "packet(" + HttpMethods.methodName(p.version) + "," + p.sequence + ")");
        
        //refresh user name and password.
        //do not use cache.
        if (p.version == 3 || p.version == 1)
        {
            ((HttpRequest) p).setHeader("Cache-Control", "no-cache");
            if (userName == null || password == null)
            {
                PathInfo info = (PathInfo) getAuthentication();
                if (info == null)
                {
                    SimpleLogger.log("HTTPSession(" + getName2() + ").preprocess : " +
                                        "fail to get authenticate !", -9223372028264841216L);
                    return false;
                }
                userName = info.getPath();
                password = info.getFunction();
            }
            
            ((HttpRequest) p).setPath(userName);
            // A function the request already carries is kept; only a null or empty one is filled
            // from the stored value.
            String function = ((HttpRequest) p).getFunction();
            if (function == null || function.length() <= 0)
            {
                //insert function.
                ((HttpRequest) p).setFunction(password);
            }
        }
        
        return super.preprocess(p);
    }
    
    /**
     * Responses take the writer's getSequenceNumber and all other packets its getSequence, and
     * listeners see the number that was set.
     */
    public boolean postprocess(SimplePacket p)
    {
        //set sequence.
        if (isResponse(p))
        {
            p.sequence = writer.getSequenceNumber();
        }
        else
        {
            p.sequence = writer.getSequence();
        }
        
        //notify listeners.
        notifyListeners(">>>>>>>>", "packet(" + HttpMethods.methodName(p.version) + "," + p.sequence + ")");
        
        return super.postprocess(p);
    }
    
    public boolean isRequest(SimplePacket p)
    {
        if (HttpMethods.isRequestCode(p.version))
        {
            return true;
        }
        return false;
    }
    
    public boolean isResponse(SimplePacket p)
    {
        if (HttpMethods.isResponseCode(p.version))
        {
            return true;
        }
        return false;
    }
    
    /**
     * Every packet counts as valid.
     */
    protected boolean isValid(SimplePacket p)
    {
        return true;
    }
    
    /**
     * A stream client sends requests and a stream server sends responses; isIncoming mirrors this,
     * and any other service type is neither.
     */
    public boolean isOutgoing(SimplePacket p)
    {
        if (ServiceTypes.isStreamClient(getType()) && HttpMethods.isRequestCode(p.version))
        {
            return true;
        }
        
        if (ServiceTypes.isStreamServer(getType()) && HttpMethods.isResponseCode(p.version))
        {
            return true;
        }
        
        return false;
    }
    
    public boolean isIncoming(SimplePacket p)
    {
        if (ServiceTypes.isStreamClient(getType()) && HttpMethods.isResponseCode(p.version))
        {
            return true;
        }
        
        if (ServiceTypes.isStreamServer(getType()) && HttpMethods.isRequestCode(p.version))
        {
            return true;
        }
        
        return false;
    }
    
    /**
     * Loads the credentials if they are missing, then marks the session authenticated without
     * sending anything.
     */
    public boolean login()
    {
        //get authentication.
        if (userName == null || password == null)
        {
            PathInfo info = (PathInfo) getAuthentication();
            if (info == null)
            {
                SimpleLogger.log("HTTPSession(" + getName2() + ").login : " +
                                    "fail to get authenticate !", -9223372028264841216L);
                return false;
            }
            userName = info.getPath();
            password = info.getFunction();
        }
        
        //update status.
        setAuthenticated(true);
        
        return true;
    }
}
