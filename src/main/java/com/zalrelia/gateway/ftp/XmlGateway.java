/*
 * Stores messages as XML files. saveMessage writes message.toXml() to <id>.xml in the target
 * directory, and loadMessage parses a file with XmlLoader into a property set and fills a new
 * Message3 that carries the caller's hex id.
 */
package com.zalrelia.gateway.ftp;

import com.zalrelia.HexUtil;
import com.zalrelia.SimpleLogger;
import com.zalrelia.XmlLoader;
import com.zalrelia.XmlTag;
import com.zalrelia.message.Message3;

import java.io.File;
import java.io.FileWriter;

public class XmlGateway extends FTPGateway
{
    public XmlGateway(String name)
    {
        super(167837744, name);
    }
    
    protected Message3 loadMessage(File file, long id)
    {
        try
        {
            XmlTag propset = XmlLoader.loadXml(file);
            // A null result from loadXml skips to the final return null with no log line, while an
            // exception is logged first.
            if (propset != null)
            {
                Message3 message = new Message3();
                message.setMessageId(HexUtil.toHex(id));
                message.loadFromPropertySet(propset);
                
                SimpleLogger.logMessage(message, 
                    18014398509481984L);
                return message;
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
        }
        return null;
    }
    
    protected boolean saveMessage(Message3 message, File file)
    {
        String mId = message.getMessageId();
        // The output file is named after the id, so a message without one cannot be saved.
        if (mId == null)
        {
            SimpleLogger.log(
                "XMLGateway(" + this.getName2() + ").saveMessage : " + 
                "fail to get id of message !", 
                -9223372019674906624L);
            return false;
        }
        
        String name = mId + ".xml";
        try
        {
            File outfile = new File(file, name);
            // FileWriter writes in the platform default charset and replaces any existing file;
            // for id "3f" the file is "3f.xml".
            FileWriter fWriter = new FileWriter(outfile);
            // An exception from toXml or the write is caught below and turns into false.
            fWriter.write(message.toXml());
            fWriter.close();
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
