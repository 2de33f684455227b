package com.zalrelia.gateway.smtp;

import com.zalrelia.message.Message3;
import com.zalrelia.message.converter.MultipartConverter;
import com.zalrelia.message.mime.MimeBody;

/**
 * MM7 SMTP gateway whose mails are readable by a mail reader: the MM7 body is
 * written as a multipart/mixed mail and read back from a multipart/related one.
 */
public class ReadableMm7SmtpGateway extends Mm7SmtpGateway {

    public ReadableMm7SmtpGateway(String name) {
        super(117506305, name);
    }

    /**
     * The MM7 content is written as multipart/mixed, so a mail reader shows each part of it.
     */
    protected void toMimeBody(Message3 message, MimeBody mime) {
        MultipartConverter.toMimeMixed(message.getMm7Content(), mime);
    }

    /**
     * Incoming mails are read as multipart/related, which is a different form from the mixed one
     * written out.
     */
    protected void fromMimeBody(Message3 message) {
        MultipartConverter.fromMimeRelated(message.getMimeContent(), message.getMm7Content());
    }
}
