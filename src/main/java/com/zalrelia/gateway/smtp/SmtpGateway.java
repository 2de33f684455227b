/*
 * SMTP gateway built on the mail gateway. readPeer turns a peer's XML configuration into a
 * DefaultAuthenticate. createSession makes an SmtpServer or SmtpClient for stream types, each with
 * its own directory, and leaves other types to the parent. checkSessions scans the running SMTP
 * sessions and sets the gateway's transmittable, receivable and redundance flags from them.
 */
package com.zalrelia.gateway.smtp;

import com.zalrelia.HexUtil;
import com.zalrelia.SimpleLogger;
import com.zalrelia.XmlTag;
import com.zalrelia.gateway.console.MailGateway;
import com.zalrelia.security.Account;
import com.zalrelia.security.DefaultAuthenticate;
import com.zalrelia.session.BaseSession2;
import com.zalrelia.session.ServiceTypes;
import com.zalrelia.session.smtp.SmtpClient;
import com.zalrelia.session.smtp.SmtpServer;
import com.zalrelia.session.smtp.SmtpSession;

import java.io.File;
import java.util.Enumeration;

/**
 * SMTP gateway: its server sessions receive mails, its client sessions send them.
 */
public class SmtpGateway extends MailGateway {

    public SmtpGateway(String name) {
        super(117506048, name);
    }

    protected SmtpGateway(int type, String name) {
        super(type, name);
    }

    public Account readPeer(XmlTag tag) {
        DefaultAuthenticate da = new DefaultAuthenticate();

        da.setHost(tag.getValue("\\host"));

        String s = tag.getValue("\\welcome");
        // The welcome is set only when non-empty, so a missing or blank value keeps the default of
        // DefaultAuthenticate.
        if (s != null && s.length() > 0) {
            da.setWelcome(s);
        }

        da.setLabel(tag.getValue("\\.name"));

        return da;
    }

    public BaseSession2 createSession(int localId, int type) {
        if (ServiceTypes.isStream(type)) {
            BaseSession2 session = null;

            // Every stream type that is not a server gets a client session.
            if (ServiceTypes.isStreamServer(type)) {
                session = new SmtpServer(localId, type, this);
            }
            else {
                session = new SmtpClient(localId, type, this);
            }

            // Each session directory sits under the gateway directory and is named by the hex form
            // of the local id.
            String n = HexUtil.toHex(localId);

            session.setDirectory(new File(getDirectory(), n));

            return session;
        }

        return super.createSession(localId, type);
    }

    public void checkSessions() {
        try {
            boolean trans = false;
            boolean recvb = false;
            boolean redun = false;

            // The three flags are recomputed from scratch on every call. A flag is false when no
            // running SMTP session qualifies, and sessions of other classes are ignored.
            for (Enumeration e = getSessions(); e.hasMoreElements();) {
                BaseSession2 session = (BaseSession2)e.nextElement();

                if (session instanceof SmtpSession) {
                    if (session.isRunning()) {
                        // a redundant session counts only as redundance
                        if (ServiceTypes.isRedundance(session.getType())) {
                            redun = true;
                            continue;
                        }

                        // the server accepts mails, the client sends them
                        if (ServiceTypes.isStreamServer(session.getType())) {
                            recvb = true;
                        }

                        if (ServiceTypes.isStreamClient(session.getType())) {
                            trans = true;
                        }
                    }
                }
            }

            // The setters run only after the whole scan. If the scan throws, all three flags keep
            // their previous values.
            setTransmittable(trans);
            setReceivable(recvb);

            setRedundance(redun);
        }
        catch (Exception e) {
            String a = "SmtpGateway(" + getName2() + ")";

            SimpleLogger.log(a + ".checkSessions : " + e.getMessage(), -9223372019674906624L);
            SimpleLogger.log(a + ".checkSessions : " + "unexpected exit !", -9223372019674906624L);
        }
    }

}
