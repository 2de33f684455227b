/*
 * Holds the body of a Message3 as a list of parts and hands out one part per protocol family:
 * MIME, MMS, SMS, HTTP, MM7 and MMBPP. Each getter scans the parts in order and returns the first
 * one of its class. If there is none, it creates a new body bound to the same owning message,
 * appends it and returns it, so repeated calls reuse that one instance. Because the match uses
 * instanceof, a subclass of the requested body type also satisfies the lookup.
 */
package com.zalrelia.message;

import com.zalrelia.message.mime.MimeBody;
import com.zalrelia.message.mm7.MM7MultipartBody;
import com.zalrelia.message.http.HttpMultipartBody;
import com.zalrelia.message.mms.MmsMultipartBody;
import com.zalrelia.message.sms.SmsMultipartBody;

import java.io.PrintWriter;

/**
 * This class is used to save the body entries of Message3
 */

public class MessageBody extends Multipart {

/* constructors and operators */

    public MessageBody(Message3 m3) {
        super(m3);
    }

    /* each getter returns the first entry of its type, adding a new one if none exists */

    public MimeBody getMimeEntry() {
        for (int i = 0; i < getPartCount(); i++) {
            Multipart part = getPart(i);
            if (part instanceof MimeBody) {
                return (MimeBody) part;
            }
        }

        // Reached only when no MIME part exists; the new part shares this body's owner and stays
        // in the list, so a call on a body with n parts leaves it with n + 1.
        MimeBody mimeBody = new MimeBody(getOwner());
        addPart(mimeBody);
        return mimeBody;
    }

    public MmsMultipartBody getMmsEntry() {
        for (int i = 0; i < getPartCount(); i++) {
            Multipart part = getPart(i);
            if (part instanceof MmsMultipartBody) {
                return (MmsMultipartBody) part;
            }
        }

        MmsMultipartBody mmsMultipartBody = new MmsMultipartBody(getOwner());
        addPart(mmsMultipartBody);
        return mmsMultipartBody;
    }

    public SmsMultipartBody getSmsEntry() {
        for (int i = 0; i < getPartCount(); i++) {
            Multipart part = getPart(i);
            if (part instanceof SmsMultipartBody) {
                return (SmsMultipartBody) part;
            }
        }

        SmsMultipartBody smsMultipartBody = new SmsMultipartBody(getOwner());
        addPart(smsMultipartBody);
        return smsMultipartBody;
    }

    public HttpMultipartBody getHttpEntry() {
        for (int i = 0; i < getPartCount(); i++) {
            Multipart part = getPart(i);
            if (part instanceof HttpMultipartBody) {
                return (HttpMultipartBody) part;
            }
        }

        HttpMultipartBody httpMultipartBody = new HttpMultipartBody(getOwner());
        addPart(httpMultipartBody);
        return httpMultipartBody;
    }

    public MM7MultipartBody getMm7Entry() {
        for (int i = 0; i < getPartCount(); i++) {
            Multipart part = getPart(i);
            if (part instanceof MM7MultipartBody) {
                return (MM7MultipartBody) part;
            }
        }

        MM7MultipartBody mm7MultipartBody = new MM7MultipartBody(getOwner());
        addPart(mm7MultipartBody);
        return mm7MultipartBody;
    }

    /**
     * The MMBPP body type is written with its full package name because its simple name is the
     * same as the MultipartBody class in this package.
     */
    public com.zalrelia.message.mmbpp.MultipartBody getMmbppEntry() {
        for (int i = 0; i < getPartCount(); i++) {
            Multipart part = getPart(i);
            if (part instanceof com.zalrelia.message.mmbpp.MultipartBody) {
                return (com.zalrelia.message.mmbpp.MultipartBody) part;
            }
        }

        com.zalrelia.message.mmbpp.MultipartBody mmbppMultipartBody = new com.zalrelia.message.mmbpp.MultipartBody(getOwner());
        addPart(mmbppMultipartBody);
        return mmbppMultipartBody;
    }

/* public methods */

    public void dump(PrintWriter pw) {
        pw.println("MessageBody.dump : dump message body !");
        // Prints a fixed banner, then delegates to the shared multipart dump for the parts
        // themselves.
        Multipart.dumpMultipart(pw, this);
    }
}
