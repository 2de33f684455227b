/*
 * Mail gateway whose saveMessage rewrites the message for mail before writing it to a file. It
 * converts the source and each destination address into MIME headers in place, then builds a
 * MimeBody whose content is filled by the toMimeBody hook. loadMessage reverses this after the
 * parent has read the file, calling the fromMimeBody hook last. Subclasses change only the body
 * format by overriding the two hooks.
 */
package com.zalrelia.gateway.smtp;

import com.zalrelia.SimpleLogger;
import com.zalrelia.message.Message3;
import com.zalrelia.message.PeerAddress;
import com.zalrelia.message.converter.MessageHeaderConverter;
import com.zalrelia.message.converter.MultipartConverter;
import com.zalrelia.message.mime.MimeAddress;
import com.zalrelia.message.mime.MimeBody;

import java.io.File;
import java.io.FileOutputStream;

/**
 * SMTP gateway whose mails carry MM7 messages: the addresses become mail
 * addresses and the MM7 body a MIME multipart, and back.
 */
public class Mm7SmtpGateway extends SmtpGateway {

    public Mm7SmtpGateway(String name) {
        super(117506304, name);
    }

    /**
     * Lets subclasses pass their own gateway type; ReadableMm7SmtpGateway uses this with a
     * different type.
     */
    protected Mm7SmtpGateway(int type, String name) {
        super(type, name);
    }

    protected boolean saveMessage(Message3 message, File file) {
        try {
            PeerAddress sa = message.getSourcePeer();
            MimeAddress ma = new MimeAddress();
            MessageHeaderConverter.toMimeHeaders(sa, ma);
            // The message itself is modified. From this point its peers are MimeAddress objects,
            // not the original PeerAddress ones.
            message.setSourcePeer(ma);

            for (int i = 0; i < message.getDestinationCount(); i++) {
                PeerAddress da = message.getDestinationPeer(i);
                ma = new MimeAddress();
                MessageHeaderConverter.toMimeHeaders(da, ma);
                message.setDestinationPeer(i, ma);
            }

            MimeBody mime = new MimeBody(message);
            toMimeBody(message, mime);

            FileOutputStream fos = new FileOutputStream(file);
            mime.writeTo(fos);
            fos.close();
        }
        catch (Exception e) {
            String a = "Mm7SmtpGateway(" + getName2() + ")";

            SimpleLogger.log(a + ".saveMessage : " + e.getMessage(), -9223372019674906624L);
            SimpleLogger.log(a + ".saveMessage : " + "unexpected exit !", -9223372019674906624L);

            // Any exception during address conversion, body conversion or writing makes the method
            // log twice and return false.
            return false;
        }

        return true;
    }

    protected Message3 loadMessage(File file, long recentId) {
        // A null from the parent is passed through without conversion.
        Message3 message = super.loadMessage(file, recentId);

        if (message != null) {
            try {
                // The cast expects the parent to have loaded MIME addresses. A ClassCastException
                // here is caught below and turns the result into null.
                MimeAddress ma = (MimeAddress)message.getSourcePeer();
                PeerAddress sa = new PeerAddress();
                MessageHeaderConverter.fromMimeHeaders(ma, sa);
                message.setSourcePeer(sa);

                for (int i = 0; i < message.getDestinationCount(); i++) {
                    ma = (MimeAddress)message.getDestinationPeer(i);
                    sa = new PeerAddress();
                    MessageHeaderConverter.fromMimeHeaders(ma, sa);
                    message.setDestinationPeer(i, sa);
                }

                // The body is converted only after every address has been converted back.
                fromMimeBody(message);
            }
            catch (Exception e) {
                String a = "Mm7SmtpGateway(" + getName2() + ")";

                SimpleLogger.log(a + ".loadMessage : " + e.getMessage(), -9223372019674906624L);
                SimpleLogger.log(a + ".loadMessage : " + "unexpected exit !", -9223372019674906624L);

                return null;
            }
        }

        return message;
    }

    /** converts the MM7 body of the message to a fresh MIME body, mime */
    protected void toMimeBody(Message3 message, MimeBody mime) {
        MultipartConverter.toMimeMultipart(message.getMm7Content(), mime);
    }

    /** converts the MIME body of the message to its MM7 body */
    protected void fromMimeBody(Message3 message) {
        MultipartConverter.fromMimeMultipart(message.getMimeContent(), message.getMm7Content());
    }
}
