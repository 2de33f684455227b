/*
 * Moves messages between MIME files and the gateway queues. receiveMessage loads a source file
 * into a message, keyed by the hex form of the timestamp, and adds it to the receive queue.
 * transmitMessage polls a queued message and writes its MIME content to a target file. Both return
 * 1 when there is nothing to do, -1 after logging a failure and 0 on success.
 */
package com.zalrelia.gateway.console;

import com.zalrelia.HexUtil;
import com.zalrelia.SimpleLogger;
import com.zalrelia.message.Message3;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;

/**
 * Mail gateway reads and writes MIME messages. Mail messages are saved to files directly.
 */
public class MailGateway extends ConsoleGateway {

    protected MailGateway(int type, String name) {
        super(type, name);
    }

    protected Message3 loadMessage(File file, long timestamp) {
        try {
            FileInputStream is = new FileInputStream(file);
            BufferedInputStream bis = new BufferedInputStream(is);
            Message3 message = new Message3();
            // The MIME content is parsed from a buffered stream over the file, and both streams
            // are closed after a successful read.
            message.getMimeContent().readFrom(bis);
            bis.close();
            is.close();
            // The key is the hex form of the caller's timestamp, so files loaded with the same
            // timestamp get the same key.
            message.setMessageKey(HexUtil.toHex(timestamp));
            return message;
        } catch (Exception e) {
            SimpleLogger.log(new StringBuffer("MailGateway(").append(getName2()).append(").loadMessage : ").append(e.getMessage()).toString(),
                    -9223372019674906624L);
            SimpleLogger.log(new StringBuffer("MailGateway(").append(getName2()).append(").loadMessage : ").append("unexpected exit !").toString(),
                    -9223372019674906624L);
            return null;
        }
    }

    protected boolean saveMessage(Message3 message, File file) {
        try {
            FileOutputStream os = new FileOutputStream(file);
            FilterOutputStream bos = new BufferedOutputStream(os);
            message.getMimeContent().writeTo(bos);
            // Closing the buffered stream flushes the written bytes before the file stream is
            // closed.
            bos.close();
            os.close();
            return true;
        } catch (Exception e) {
            SimpleLogger.log(new StringBuffer("MailGateway(").append(getName2()).append(").saveMessage : ").append(e.getMessage()).toString(),
                    -9223372019674906624L);
            SimpleLogger.log(new StringBuffer("MailGateway(").append(getName2()).append(").saveMessage : ").append("unexpected exit !").toString(),
                    -9223372019674906624L);
            return false;
        }
    }

    public int receiveMessage(Object source, long timestamp) {
        // Returns 1 without touching the file when the receive queue cannot take another message.
        if (!canAddReceiveMessage())
            return 1;

        // read source
        Message3 message = loadMessage((File) source, timestamp);
        if (message == null) {
            SimpleLogger
                    .log(new StringBuffer("MailGateway(").append(getName2()).append(").receiveMessage : ").append("fail to load message !").toString(),
                            -9223372019674906624L);
            return -1;
        }

        // queue received message
        addReceiveMessage(message);
        return 0;
    }

    public int transmitMessage(Object target) {
        // Returns 1 when nothing is queued for transmission.
        if (!hasTransmitMessages())
            return 1;

        // poll transmit messages
        Message3 message = pollTransmitMessage();
        // A null poll despite queued messages counts as a failure.
        if (message == null) {
            SimpleLogger.log(new StringBuffer("MailGateway(").append(getName2()).append(").transmitMessage : ").append("fail to read message !")
                    .toString(), -9223372019674906624L);
            return -1;
        }

        // write target
        if (!saveMessage(message, (File) target)) {
            SimpleLogger.log(new StringBuffer("MailGateway(").append(getName2()).append(").transmitMessage : ").append("fail to save message !")
                    .toString(), -9223372019674906624L);
            return -1;
        }
        return 0;
    }
}
