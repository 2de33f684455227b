/*
 * Shared base of the SMTP client and server sessions. expectCode sends a command and demands the
 * given reply code through the inherited executeCode.
 */
package com.zalrelia.session.smtp;

import com.zalrelia.connection.ConnectionException;
import com.zalrelia.gateway.smtp.SmtpGateway;
import com.zalrelia.session.console.MailSession;

public class SmtpSession extends MailSession {
  public SmtpSession(int ID, int protocol,SmtpGateway gateway) {
    super(ID, protocol, gateway);
  }
  protected boolean expectCode(String command,int replyCode) throws ConnectionException {
    return executeCode(command, replyCode);
  }
}
