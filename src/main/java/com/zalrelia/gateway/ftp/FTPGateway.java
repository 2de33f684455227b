/*
 * Bridges files and a console gateway's message queues for FTP-style peers. receiveMessage loads
 * one file into a Message3 and puts it on the receive queue, and transmitMessage takes one message
 * off the transmit queue and saves it against a target File. The load and save hooks here only log
 * and fail, so subclasses supply the file format. Both entry points return 0 on success, 1 when
 * the queue cannot accept or supply a message right now, and -1 on any error.
 */
package com.zalrelia.gateway.ftp;

import com.zalrelia.HexUtil;
import com.zalrelia.SimpleLogger;
import com.zalrelia.XmlTag;
import com.zalrelia.collection.cache.QueueCache;
import com.zalrelia.gateway.console.ConsoleGateway;
import com.zalrelia.message.Message3;
import com.zalrelia.security.Account;
import com.zalrelia.security.FtpServer;
import com.zalrelia.session.BaseSession2;
import com.zalrelia.session.ServiceTypes;
import com.zalrelia.session.ftp.ClientSession;
import com.zalrelia.session.ftp.ServerSession;

import java.io.File;

public class FTPGateway extends ConsoleGateway
{
    public FTPGateway(String name)
    {
        // Passes this gateway's fixed type code; subclasses use the protected constructor below to
        // pass their own.
        super(167837696, name);
    }
    
    protected FTPGateway(int type, String name)
    {
        super(type, name);
    }
    
    /**
     * The welcome text is applied only when present and non-empty, so an absent element leaves the
     * FtpServer's welcome as it was; the other four fields are set even when their elements are
     * missing.
     */
    public Account readPeer(XmlTag xml)
    {
        FtpServer ftpServer = new FtpServer();
        
        String welcome = xml.getValue("\\welcome");
        if (welcome != null && welcome.length() > 0)
            ftpServer.setWelcome(welcome);
        
        // 基本参数
        ftpServer.setLabel(xml.getValue("\\.name"));
        ftpServer.setAccount(xml.getValue("\\account"));
        ftpServer.setPassword(xml.getValue("\\password"));
        ftpServer.setPrefix(xml.getValue("\\prefix"));
        
        return ftpServer;
    }
    
    public BaseSession2 createSession(int sessionId, int type)
    {
        // Non-stream types fall through to ConsoleGateway's own session handling.
        if (ServiceTypes.isStream(type))
        {
            BaseSession2 session = null;
            if (ServiceTypes.isStreamServer(type))
                session = new ServerSession(sessionId, type, this);
            else
                session = new ClientSession(sessionId, type, this);
            
            // 获取临时目录的目录名
            String label = HexUtil.toHex(sessionId);
            // The session directory sits under the gateway directory and is named from the hex
            // form of sessionId, so each session works in a folder keyed by its own id.
            session.setDirectory(new File(this.getDirectory(), label));
            return session;
        }
        return super.createSession(sessionId, type);
    }
    
    protected Message3 loadMessage(File file, long id)
    {
        // With no format, this hook yields null, which receiveMessage reports as -1.
        SimpleLogger.log(
            "FTPGateway(" + this.getName2() + ").loadMessage : " +
            "function not supported !", 
            -9223372019674906624L);
        return null;
    }
    
    protected boolean saveMessage(Message3 message, File file)
    {
        SimpleLogger.log(
            "FTPGateway(" + this.getName2() + ").saveMessage : " +
            "function not supported !", 
            -9223372019674906624L);
        return false;
    }
    
    public int receiveMessage(Object source, long id)
    {
        QueueCache rQueue = this.getReceiveQueue();
        if (rQueue == null)
        {
            SimpleLogger.log(
                "FTPGateway(" + this.getName2() + ").receiveMessage : " +
                "receive queue is null !", 
                -9223372019674906624L);
            return -1;
        }
        
        // A full receive queue returns 1 before any file is read, which keeps it apart from the -1
        // failures.
        if (!rQueue.isWritable())
            return 1;
        
        Message3 message = loadMessage((File)source, id);
        if (message == null)
        {
            SimpleLogger.log(
                "FTPGateway(" + this.getName2() + ").receiveMessage : " + 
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
                "FTPGateway(" + this.getName2() + ").transmitMessage : " + 
                "transmit queue is null !", 
                -9223372019674906624L);
            return -1;
        }
        
        if (!tQueue.isReadable())
            return 1;
        
        Message3 message = (Message3)tQueue.take();
        if (message == null)
        {
            SimpleLogger.log(
                "FTPGateway(" + this.getName2() + ").transmitMessage : " + 
                "fail to read message !", 
                -9223372019674906624L);
            return -1;
        }
        
        // The message is already off the queue at this point, so a failed save returns -1 with the
        // message no longer queued; the target is cast to File, and subclasses treat it as a
        // directory.
        if (!saveMessage(message, (File)target))
        {
            SimpleLogger.log(
                "FTPGateway(" + this.getName2() + ").transmitMessage : " + 
                "fail to save message !", 
                -9223372019674906624L);
            return -1;
        }
        return 0;
    }
}
