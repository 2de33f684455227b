/*
 * Runs a mail gateway over POP3. Peers are read from XML into MailServerAlt accounts. Stream
 * service types become Pop3Server or Pop3Client sessions, each with its own directory, and other
 * types are handed to the parent. checkSessions derives the gateway's transmittable, receivable
 * and redundance flags from the POP3 sessions that are running.
 */
package com.zalrelia.gateway.pop3;

import com.zalrelia.HexUtil;
import com.zalrelia.SimpleLogger;
import com.zalrelia.XmlTag;
import com.zalrelia.gateway.console.MailGateway;
import com.zalrelia.security.Account;
import com.zalrelia.security.MailServerAlt;
import com.zalrelia.session.BaseSession2;
import com.zalrelia.session.ServiceTypes;
import com.zalrelia.session.pop3.Pop3Client;
import com.zalrelia.session.pop3.Pop3Server;
import com.zalrelia.session.pop3.Pop3Session;

import java.io.File;
import java.util.Enumeration;

public class POP3Gateway extends MailGateway {

    public POP3Gateway(String name) {
        super(134283264, name);
    }

    public POP3Gateway(int type, String name) {
        super(type, name);
    }

    public Account readPeer(XmlTag tag) {
        MailServerAlt ma = new MailServerAlt();

        ma.setHost(tag.getValue("\\host"));

        // A missing or empty welcome leaves the account's default untouched; only non-empty text
        // replaces it.
        String s = tag.getValue("\\welcome");
        if (s != null && s.length() > 0) {
            ma.setWelcome(s);
        }

        ma.setLabel(tag.getValue("\\.name"));
        ma.setAccount(tag.getValue("\\account"));
        ma.setPassword(tag.getValue("\\password"));
        ma.setPrefix(tag.getValue("\\prefix"));

        return ma;
    }

    public BaseSession2 createSession(int localId, int type) {
        if (ServiceTypes.isStream(type)) {
            BaseSession2 session = null;

            // Server-side stream types get a Pop3Server, and every other stream type gets a
            // Pop3Client.
            if (ServiceTypes.isStreamServer(type)) {
                session = new Pop3Server(localId, type, this);
            }
            else {
                session = new Pop3Client(localId, type, this);
            }

            String n = HexUtil.toHex(localId);

            // The session folder sits under the gateway directory and is named by the local id in
            // hex.
            session.setDirectory(new File(getDirectory(), n));

            return session;
        }

        return super.createSession(localId, type);
    }

    /**
     * The flags are recomputed from scratch on each call. All three start false, so with no
     * running POP3 session the gateway is neither transmittable, receivable nor redundant.
     */
    public void checkSessions() {
        try {
            boolean trans = false;
            boolean recvb = false;
            boolean redun = false;

            for (Enumeration e = getSessions(); e.hasMoreElements();) {
                BaseSession2 session = (BaseSession2)e.nextElement();

                // Sessions that are not Pop3Session instances, or are not running, do not affect
                // any flag.
                if (session instanceof Pop3Session) {
                    if (session.isRunning()) {
                        // a redundant session counts only as redundance
                        if (ServiceTypes.isRedundance(session.getType())) {
                            redun = true;
                            continue;
                        }

                        // A running server session marks the gateway transmittable and a running
                        // client session marks it receivable. A type that passes both tests sets
                        // both.
                        if (ServiceTypes.isStreamServer(session.getType())) {
                            trans = true;
                        }

                        if (ServiceTypes.isStreamClient(session.getType())) {
                            recvb = true;
                        }
                    }
                }
            }

            // The flags are applied only after the loop completes. An exception while iterating is
            // logged and leaves the previous flag values in place.
            setTransmittable(trans);
            setReceivable(recvb);

            setRedundance(redun);
        }
        catch (Exception e) {
            String a = "POP3Gateway(" + getName2() + ")";

            SimpleLogger.log(a + ".checkSessions : " + e.getMessage(), -9223372019674906624L);
            SimpleLogger.log(a + ".checkSessions : " + "unexpected exit !", -9223372019674906624L);
        }
    }

}
