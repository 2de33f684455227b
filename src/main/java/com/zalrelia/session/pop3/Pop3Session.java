/*
 * Common base for POP3 client and server sessions; it only hands the session id, type and POP3
 * gateway to the mail session base.
 */
package com.zalrelia.session.pop3;

import com.zalrelia.gateway.pop3.POP3Gateway;
import com.zalrelia.session.console.MailSession;

/**
 * <p>Title: Pop3Session</p>
 * <p>Description: Pop3Session</p>
 *
 */

public class Pop3Session extends MailSession {
    /* constructor */
    public Pop3Session(int sessionId,int type,POP3Gateway gateway) {
        super(sessionId,type,gateway);
    }
}
