/*
 * Serves the receiving side of an SMTP exchange over a text connection. accept sends the 220
 * welcome, checks the client's HELO or EHLO and marks the session authenticated. After that, each
 * performProcess call reads at most one command line and dispatches it by its upper-cased prefix
 * to one of the reply methods. Only DATA stores anything: the body is received into a file named
 * after the session sequence in hex and handed to the gateway, whose result code picks the reply.
 * MAIL FROM, RCPT TO and EXPN answer with echoed or fixed text without checking addresses.
 */
package com.zalrelia.session.smtp;

import com.zalrelia.HexUtil;
import com.zalrelia.SimpleLogger;
import com.zalrelia.connection.ConnectionException;
import com.zalrelia.connection.TextConnection;
import com.zalrelia.gateway.console.MailGateway;
import com.zalrelia.gateway.smtp.SmtpGateway;
import com.zalrelia.security.DefaultAuthenticate;

import java.io.File;

public class SmtpServer extends SmtpSession {
  public SmtpServer(int ID, int protocol,SmtpGateway gateway) {
    super(ID, protocol, gateway);
  }
  protected void data(String[] parameters) throws ConnectionException {
    // The 354 prompt goes out before the body is read, so the client starts sending only after it.
    // The parameters are not used.
    sendCode(354, "Enter mail, end with \".\" on a line by itself.");
    long ID = getSequence();
    String FileName = new StringBuffer(String.valueOf(HexUtil.toHex(ID))).append(".eml").toString();
    File file = new File(getDirectory(),FileName);
    // If receiveMail fails, the gateway is never called and the client gets 500. Every gateway
    // result other than 0 also answers 500.
    if(receiveMail(file)) {
      // 1 : queue full, -1 : internal error, 0 : accepted
      int resultCode = ((MailGateway)getGateway()).receiveMessage(file,ID);
      if(resultCode==1) {
        sendCode(500, "Message queue is full.");
        SimpleLogger.log(new StringBuffer("SMTPServer(").append(getName2()).append(").data : ").
            append("message queue is full !").toString(),2305843017803628544L);
      }
      else {
        if(resultCode== -1) {
          sendCode(500, "Fail to accept message due to internal error.");
          SimpleLogger.log(new StringBuffer("SMTPServer(").append(getName2()).append(").data : ").
              append("fail to receive message !").toString(),2305843017803628544L);
        }
        else if(resultCode== 0) {
          // The reply carries the id in hex, e.g. an id whose hex form is 1a gives Message(0x1a)
          // was accepted.
          sendCode(250, new StringBuffer("Message(0x").append(HexUtil.toHex(ID)).append(") was accepted.").toString());
          SimpleLogger.log(new StringBuffer("SMTPServer(").append(getName2()).append(").data : ").
              append("message was received !").toString(),2305843017803628544L);
        }
        else {
          sendCode(500, "Fail to accept message.");
          SimpleLogger.log(new StringBuffer("SMTPServer(").append(getName2()).append(").data : ").
              append("invalid result !").toString(),-9223372028264841216L);
        }
      }
    }
    else {
      sendCode(500, "Fail to receive mail.");
    }
  }
  protected void mailFrom(String[] parameters) throws ConnectionException {
    sendCode(250, new StringBuffer(String.valueOf(parameters[0])).append("...sender ok.").toString());
  }
  protected void rcptTo(String[] parameters) throws ConnectionException {
    sendCode(250, new StringBuffer(String.valueOf(parameters[0])).append("...receipt ok.").toString());
  }
  protected void expand(String[] parameters) throws ConnectionException {
    // The same fixed address is returned whatever argument the client gave.
    sendCode(250, "<postmaster@mail.example>");
  }
  protected void quit(String[] parameters) throws ConnectionException {
    sendCode(221, "Goodbye.");
  }
  protected void reset(String[] parameters) throws ConnectionException {
    sendCode(250, "RSET: reset state.");
  }
  protected void help(String[] parameters) throws ConnectionException {
    sendCode(214, "HELP: this is a simple SMTP server.");
  }
  protected void noop(String[] parameters) throws ConnectionException {
    sendCode(250, "NOOP: command successful.");
  }
  protected boolean performProcess() {
    try {
      // Returning early when nothing is waiting means readLine is only called once input is
      // already available.
      if(((TextConnection)getConnection()).available()<=0) {
        return true;
      }
      String command = ((TextConnection)getConnection()).readLine();
      // An empty line or the end of input ends processing with false.
      if(command == null || command.length()<=0) {
        SimpleLogger.log(new StringBuffer("SMTPServer(").append(getName2()).append(").process : ").
            append("fail to read line !").toString(),-9223372028264841216L);
        return false;
      }
      SimpleLogger.log(new StringBuffer("SMTPServer(").append(getName2()).append(").process : ").
          append(command).toString(),1152921513196781568L);
      // commands are case-insensitive
      String verb = command.toUpperCase();
      // Matching uses an upper-cased copy, but arguments are cut from the original line, so
      // address case is kept. Prefix tests also accept trailing text, e.g. NOOPX is handled as
      // NOOP.
      if(verb.startsWith("NOOP")) {
        // NOOP alone resets the passive timer, on top of the operation timer reset that every
        // handled command gets.
        resetPassiveTimer();
        noop((String[])null);
      }
      else if(verb.startsWith("MAIL FROM:")) {
        // substring(4) removes only the verb, so the argument keeps its FROM: or TO: keyword.
        mailFrom(new String[]{command.substring(4).trim()});
      }
      else if(verb.startsWith("RCPT TO:")) {
        rcptTo(new String[]{command.substring(4).trim()});
      }
      else if(verb.startsWith("DATA")) {
        data((String[])null);
        // The message timer is reset after data returns, whichever reply it sent.
        resetMessageTimer();
      }
      else if(verb.startsWith("EXPN")) {
        expand((String[])null);
      }
      else if(verb.startsWith("HELP")) {
        help((String[])null);
      }
      else if(verb.startsWith("QUIT")) {
        quit((String[])null);
        // Returning false right after the 221 reply skips the operation timer reset, and callers
        // see the same value as for a failure.
        return false;
      }
      else if(verb.startsWith("RSET")) {
        reset((String[])null);
      }
      else {
        // Unknown verbs, including HELO or EHLO once accept has passed, get 500 but leave the
        // session running.
        sendCode(500, "command not understood.");
      }
      resetOperationTimer();
      return true;
    }
    catch (Exception error) {
      SimpleLogger.log(new StringBuffer("SMTPServer(").append(getName2()).append(").process : ").
          append(error.getMessage()).toString(), -9223372028264841216L);
      SimpleLogger.log(new StringBuffer("SMTPServer(").append(getName2()).append(").process : ").
          append("unexpected exit !").toString(), -9223372028264841216L);
    }
    return false;
  }
  public boolean accept() {
    DefaultAuthenticate authenticate = (DefaultAuthenticate)getAuthentication();
    if(authenticate == null) {
      SimpleLogger.log(new StringBuffer("SMTPServer(").append(getName2()).append(").accept : ").
          append("fail to get authenticate !").toString(),-9223372028264841216L);
      return false;
    }
    try {
      // The welcome text comes from the authentication object. Exactly one hello line is then
      // read.
      sendCode(220, authenticate.getWelcome());
      String command = ((TextConnection)getConnection()).readLine();
      if(command==null || command.length()<=0) {
        SimpleLogger.log(new StringBuffer("SMTPServer(").append(getName2()).append(").accept : ").
            append("fail to read hello !").toString(),-9223372028264841216L);
        return false;
      }
      SimpleLogger.log(new StringBuffer("SMTPServer(").append(getName2()).append(").accept : ").
          append(command).toString(),1152921513196781568L);
      String host = authenticate.getHost();
      // With a configured host, only EHLO is allowed and its argument must match that host
      // ignoring case. For host mx.example, ehlo MX.EXAMPLE passes, but HELO mx.example or EHLO
      // other.example fails. Without a host, either verb passes with any argument.
      if(host != null && host.length()>0) {
        if(!command.toUpperCase().startsWith("EHLO")) {
          SimpleLogger.log(new StringBuffer("SMTPServer(").append(getName2()).append(").accept : ").
              append("invalid EHLO command !").toString(),-9223372028264841216L);
          return false;
        }
        host = command.substring(4).trim();
        if(!host.equalsIgnoreCase(authenticate.getHost())) {
          SimpleLogger.log(new StringBuffer("SMTPServer(").append(getName2()).append(").accept : ").
              append("\"").append(host).append("\" is unacceptable !").toString(),-9223372028264841216L);
          return false;
        }
      }
      else {
        if(!command.toUpperCase().startsWith("HELO") && !command.toUpperCase().startsWith("EHLO")) {
          SimpleLogger.log(new StringBuffer("SMTPServer(").append(getName2()).append(").accept : ").
              append("invalid HELO command !").toString(),-9223372028264841216L);
          return false;
        }
      }
      sendCode(250, "Please to meet you.");
      // Authenticated is set only after the 250 reply has gone out.
      setAuthenticated(true);
      return true;
    }
    catch (Exception error) {
      SimpleLogger.log(new StringBuffer("SMTPServer(").append(getName2()).append(").accept : ").
          append(error.getMessage()).toString(), -9223372028264841216L);
      SimpleLogger.log(new StringBuffer("SMTPServer(").append(getName2()).append(").accept : ").
          append("unexpected exit !").toString(), -9223372028264841216L);
    }
    return false;
  }
}
