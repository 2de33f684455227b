/*
 * Saves Message3 objects as Java-serialized files for an FTP gateway and reads them back.
 * saveMessage writes a message into a directory as a file named after its message id. loadMessage
 * deserializes one such file, allowing only the classes in StreamUtil.MESSAGE_CLASSES, then stamps
 * it with a hex id and logs it. Both methods log failures and return null or false instead of
 * throwing.
 */
package com.zalrelia.gateway.ftp;

import com.zalrelia.HexUtil;
import com.zalrelia.SimpleLogger;
import com.zalrelia.StreamUtil;
import com.zalrelia.message.Message3;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ObjectGateway extends FTPGateway
{
    public ObjectGateway(String name)
    {
        super(167837712, name);
    }
    
    /**
     * Any exception gives null, including a missing file, a class the filter rejects, or an object
     * that is not a Message3.
     */
    protected Message3 loadMessage(File file, long id)
    {
        try
        {
            FileInputStream instream = new FileInputStream(file);
            ObjectInputStream oIstream = new ObjectInputStream(instream);
            // The filter is set before readObject because the stream refuses a new filter once
            // reading has begun.
            oIstream.setObjectInputFilter(StreamUtil.MESSAGE_CLASSES);
            
            Message3 message = (Message3)oIstream.readObject();
            if (message != null)
            {
                // The caller's numeric id, converted by HexUtil.toHex, replaces whatever id was
                // serialized with the message.
                message.setMessageId(HexUtil.toHex(id));
                SimpleLogger.logMessage(message,
                    18014398509481984L);
            }
            
            oIstream.close();
            instream.close();
            return message;
        }
        catch(Exception exception)
        {
            SimpleLogger.log(
                "ObjectGateway(" + this.getName2() + ").loadMessage : " + 
                exception.getMessage(), 
                -9223372019674906624L);
            SimpleLogger.log(
                "ObjectGateway(" + this.getName2() + ").loadMessage : " + 
                "unexpected exit !", 
                -9223372019674906624L);
            return null;
        }
    }
    
    protected boolean saveMessage(Message3 message, File file)
    {
        String mId = message.getMessageId();
        // The id becomes the file name, so a message without one cannot be saved.
        if (mId == null)
        {
            SimpleLogger.log(
                "ObjectGateway(" + this.getName2() + ").saveMessage : " + 
                "fail to get id of message !", 
                -9223372019674906624L);
            return false;
        }
        
        String name = mId + ".obj";
        try
        {
            // file is the parent directory; for id "1a" this writes "1a.obj", overwriting any
            // existing file of that name.
            File outfile = new File(file, name);
            FileOutputStream outstream = new FileOutputStream(outfile);
            ObjectOutputStream oOstream = new ObjectOutputStream(outstream);
            
            oOstream.writeObject(message);
            oOstream.close();
            outstream.close();
            return true;
        }
        catch(Exception exception)
        {
            SimpleLogger.log(
                "ObjectGateway(" + this.getName2() + ").saveMessage : " + 
                exception.getMessage(), 
                -9223372019674906624L);
            SimpleLogger.log(
                "ObjectGateway(" + this.getName2() + ").saveMessage : " + 
                "unexpected exit !", 
                -9223372019674906624L);
            return false;
        }
    }
}
