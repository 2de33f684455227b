/*
 * Carries a whole message as one XML document inside HTTP traffic. loadMessage parses the "xml"
 * request parameter into a property set and fills a new Message3 that carries the caller's hex id.
 * saveMessage posts a UTF-8 declaration followed by message.toXml() on the target request.
 * createSession uses the Ext session classes for stream types, while receiveMessage and
 * transmitMessage come unchanged from HTTPGateway and reach these hooks by dispatch.
 */
package com.zalrelia.gateway.http.console;

import com.zalrelia.HexUtil;
import com.zalrelia.SimpleLogger;
import com.zalrelia.XmlDocument;
import com.zalrelia.XmlTag;
import com.zalrelia.message.Message3;
import com.zalrelia.packet.http.HttpRequest;
import com.zalrelia.session.BaseSession2;
import com.zalrelia.session.ServiceTypes;
import com.zalrelia.session.http.console.HttpClientSessionExt;
import com.zalrelia.session.http.console.HttpServerSessionExt;

import java.io.File;

public class HttpXmlGateway extends HTTPGateway
{
    public HttpXmlGateway(String name)
    {
        // Passes this gateway's own type code; the protected constructor lets subclasses pass
        // theirs.
        super(152044080, name);
    }
    
    protected HttpXmlGateway(int type, String name)
    {
        super(type, name);
    }
    
    public BaseSession2 createSession(int sessionId, int type)
    {
        // Same split as in HTTPGateway, but with the Ext server and client sessions.
        if (ServiceTypes.isStream(type))
        {
            BaseSession2 session = null;
            if (ServiceTypes.isStreamServer(type))
                session = new HttpServerSessionExt(sessionId, type, this);
            else
                session = new HttpClientSessionExt(sessionId, type, this);
            
            // 获取临时目录的目录名
            String label = HexUtil.toHex(sessionId);
            session.setDirectory(new File(this.getDirectory(), label));
            return session;
        }
        return super.createSession(sessionId, type);
    }
    
    protected Message3 loadMessage(HttpRequest request, long id)
    {
        try
        {
            String xml = request.getParameter("xml");
            // A missing or empty "xml" parameter is logged and gives null, which receiveMessage
            // turns into -1.
            if (xml != null && xml.length() > 0)
            {
                XmlDocument document = new XmlDocument();
                // getBytes() encodes the parameter text with the platform default charset before
                // the parser sees it.
                document.loadXml(xml.getBytes());
                
                XmlTag propset = document.getRoot();
                
                Message3 message = new Message3();
                message.setMessageId(HexUtil.toHex(id));
                // Any parse or load exception lands in the catch below and yields null.
                message.loadFromPropertySet(propset);
                
                SimpleLogger.logMessage(message, 
                    18014398509481984L);
                return message;
            }
            else
            {
                SimpleLogger.log(
                    "XMLGateway(" + this.getName2() + ").loadMessage : " + 
                    "null xml content !", 
                    -9223372019674906624L);
                return null;
            }
        }
        catch(Exception exception)
        {
            SimpleLogger.log(
                "XMLGateway(" + this.getName2() + ").loadMessage : " + 
                exception.getMessage(), 
                -9223372019674906624L);
            SimpleLogger.log(
                "XMLGateway(" + this.getName2() + ").loadMessage : " + 
                "unexpected exit !", 
                -9223372019674906624L);
            return null;
        }
    }
    
    protected boolean saveMessage(Message3 message, HttpRequest request)
    {
        String mId = message.getMessageId();
        // A message without an id is refused before the request is touched.
        if (mId == null)
        {
            SimpleLogger.log(
                "XMLGateway(" + this.getName2() + ").saveMessage : " + 
                "fail to get id of message !", 
                -9223372019674906624L);
            return false;
        }
        
        try
        {
            String xmlHeader = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
            // The posted body is the declaration directly followed by the message XML, with no
            // separator.
            String xmlValue  = xmlHeader + message.toXml();
            
            // An exception from toXml or setPostedXml is logged and gives false.
            request.setPostedXml(xmlValue.getBytes());
            return true;
        }
        catch(Exception exception)
        {
            SimpleLogger.log(
                "XMLGateway(" + this.getName2() + ").saveMessage : " + 
                exception.getMessage(), 
                -9223372019674906624L);
            SimpleLogger.log(
                "XMLGateway(" + this.getName2() + ").saveMessage : " + 
                "unexpected exit !", 
                -9223372019674906624L);
            return false;
        }
    }
}
