/*
 * Stores messages as java.util.Properties text files. saveMessage writes the message's own
 * properties plus its SMS body, as "coding" and hex "content", to <id>.prop in the target
 * directory. loadMessage reads such a file into a new Message3 that carries the caller's hex id.
 */
package com.zalrelia.gateway.ftp;

import com.zalrelia.HexUtil;
import com.zalrelia.SimpleLogger;
import com.zalrelia.message.Message3;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

public class PropertiesGateway extends FTPGateway
{
    public PropertiesGateway(String name)
    {
        super(167837728, name);
    }
    
    /**
     * Any exception, including a missing file or a bad coding value, is logged and yields null.
     */
    protected Message3 loadMessage(File file, long id)
    {
        try
        {
            FileInputStream instream = new FileInputStream(file);
            Properties props = new Properties();
            // Properties.load(InputStream) reads ISO 8859-1 text with backslash escapes, matching
            // what Properties.store writes.
            props.load(instream);
            instream.close();
            
            Message3 message = new Message3();
            message.setMessageId(HexUtil.toHex(id));
            message.loadProperties(props);
            // the text is the file's own: http.standard shares loadProperties and carries header fields only
            message.setText(Byte.parseByte(props.getProperty("coding", "0")), props.getProperty("content"));
            props.clear();
            
            SimpleLogger.logMessage(message, 
                18014398509481984L);
            return message;
        }
        catch(Exception exception)
        {
            SimpleLogger.log(
                "PropertiesGateway(" + this.getName2() + ").loadMessage : " + 
                exception.getMessage(), 
                -9223372019674906624L);
            SimpleLogger.log(
                "PropertiesGateway(" + this.getName2() + ").loadMessage : " + 
                "unexpected exit !", 
                -9223372019674906624L);
            return null;
        }
    }
    
    protected boolean saveMessage(Message3 message, File file)
    {
        String mId = message.getMessageId();
        // The id becomes the file name, so a message without one is refused.
        if (mId == null)
        {
            SimpleLogger.log(
                "PropertiesGateway(" + this.getName2() + ").saveMessage : " + 
                "fail to get id of message !", 
                -9223372019674906624L);
            return false;
        }
        
        String name = mId + ".prop";
        try
        {
            Properties props = new Properties();
            message.storeProperties(props);
            byte[] data = message.getSmsContent().getData();
            // An empty or absent body writes neither key, so a later load sees coding "0" by
            // default.
            if (data != null && data.length > 0)
            {
                props.put("coding", Byte.toString(message.getSmsContent().getEncoding()));
                // The bytes are stored as hex text, since a properties value holds characters
                // rather than raw bytes.
                props.put("content", HexUtil.toHex(data));
            }
            
            File outfile = new File(file, name);
            FileOutputStream outstream = new FileOutputStream(outfile);
            
            // A null comment still leaves the date line that store always writes; an existing
            // <id>.prop is overwritten.
            props.store(outstream, null);
            props.clear();
            
            outstream.close();
            return true;
        }
        catch(Exception exception)
        {
            SimpleLogger.log(
                "PropertiesGateway(" + this.getName2() + ").saveMessage : " + 
                exception.getMessage(), 
                -9223372019674906624L);
            SimpleLogger.log(
                "PropertiesGateway(" + this.getName2() + ").saveMessage : " + 
                "unexpected exit !", 
                -9223372019674906624L);
            return false;
        }
    }
}
