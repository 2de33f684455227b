/*
 * Console gateway over telnet. readPeer builds a TelnetWelcome that requires login only when an
 * account is configured. createSession makes a TelnetServer or TelnetClient for stream types, each
 * with its own directory named by the hex id, and leaves other types to the parent.
 * transmitMessage takes one queued message and prints it to the target connection through
 * saveMessage.
 */
package com.zalrelia.gateway.telnet;

import com.zalrelia.HexUtil;
import com.zalrelia.SimpleLogger;
import com.zalrelia.XmlTag;
import com.zalrelia.connection.Connection2;
import com.zalrelia.connection.TextConnection;
import com.zalrelia.gateway.console.ConsoleGateway;
import com.zalrelia.message.Message3;
import com.zalrelia.security.Account;
import com.zalrelia.security.TelnetWelcome;
import com.zalrelia.session.BaseSession2;
import com.zalrelia.session.ServiceTypes;
import com.zalrelia.session.telnet.TelnetClient;
import com.zalrelia.session.telnet.TelnetServer;

import java.io.File;
import java.io.PrintWriter;

/**
 * Telnet gateway: a console over telnet to manage the center; the messages
 * to transmit are shown on the consoles of its sessions.
 */
public class TelnetGateway extends ConsoleGateway {

    public TelnetGateway(String name) {
        super(184614912, name);
    }

    // a peer with an account must log in
    public Account readPeer(XmlTag tag) {
        TelnetWelcome tw = new TelnetWelcome();

        String s = tag.getValue("\\welcome");
        if (s != null && s.length() > 0) {
            tw.setWelcome(s);
        }

        tw.setLabel(tag.getValue("\\.name"));
        tw.setAccount(tag.getValue("\\account"));
        tw.setPassword(tag.getValue("\\password"));

        s = tw.getAccount();
        // Login is required exactly when the account is non-null and non-empty; a password without
        // an account does not turn it on.
        tw.setAuthenticateNeeded(s != null && s.length() > 0);

        return tw;
    }

    public BaseSession2 createSession(int localId, int type) {
        if (ServiceTypes.isStream(type)) {
            BaseSession2 session = null;

            // Every stream type that is not a server gets a client session.
            if (ServiceTypes.isStreamServer(type)) {
                session = new TelnetServer(localId, type, this);
            }
            else {
                session = new TelnetClient(localId, type, this);
            }

            String n = HexUtil.toHex(localId);

            session.setDirectory(new File(getDirectory(), n));

            return session;
        }

        return super.createSession(localId, type);
    }

    // writes the message on the console
    protected boolean saveMessage(Message3 message, TextConnection connection) {
        try {
            PrintWriter pw = new PrintWriter(connection.getWriter());
            message.dump(pw);
            // The writer is flushed, not closed, since closing it would also close the
            // connection's writer and end the session.
            pw.flush();
            return true;
        }
        catch (Exception e) {
            String a = "TelnetGateway(" + getName2() + ")";

            SimpleLogger.log(a + ".saveMessage : " + e.getMessage(), -9223372019674906624L);
            SimpleLogger.log(a + ".saveMessage : " + "unexpected exit !", -9223372019674906624L);
        }

        return false;
    }

    // 1 : queue empty, -1 : failure, 0 : message transmitted
    public int transmitMessage(Connection2 target) {
        if (!hasTransmitMessages())
            return 1;

        // The queue reported messages, but the poll can still return null, which is reported as
        // failure (-1).
        Message3 message = pollTransmitMessage();
        if (message == null) {
            SimpleLogger.log("TelnetGateway(" + getName2() + ").transmitMessage : " + "fail to read message !", -9223372019674906624L);
            return -1;
        }

        // The cast sits outside any try, so a target that is not a TextConnection throws
        // ClassCastException to the caller. By this point the message has already been taken from
        // the queue.
        if (!saveMessage(message, (TextConnection) target)) {
            SimpleLogger.log("TelnetGateway(" + getName2() + ").transmitMessage : " + "fail to save message !", -9223372019674906624L);
            return -1;
        }
        return 0;
    }
}
