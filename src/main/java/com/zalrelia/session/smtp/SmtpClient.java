/*
 * Drives the sending side of an SMTP exchange: login reads the server greeting and introduces this
 * host, each performProcess call sends at most one queued mail, and logout ends the exchange with
 * QUIT. The gateway first writes a mail into a file in the session directory, named after the
 * session sequence in hex with an .eml suffix. The headers of that file give the envelope
 * addresses, and its content goes out after DATA. isLoggedIn probes the link with NOOP. Every
 * method catches its own exceptions, logs them and reports failure as false.
 */
package com.zalrelia.session.smtp;

import com.zalrelia.HexUtil;
import com.zalrelia.SimpleLogger;
import com.zalrelia.gateway.console.MailGateway;
import com.zalrelia.gateway.smtp.SmtpGateway;
import com.zalrelia.message.Message3;
import com.zalrelia.message.PeerAddress;
import com.zalrelia.message.mime.MimeBaseHeader;
import com.zalrelia.security.DefaultAuthenticate;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class SmtpClient extends SmtpSession {
  public SmtpClient(int ID, int protocol,SmtpGateway gateway) {
    super(ID, protocol, gateway);
  }
  protected boolean performProcess() {
    try {
      // Returning true when nothing is queued keeps the session going without sending anything to
      // the server.
      if(!getGateway().hasTransmitMessages()) {
        return true;
      }
      long ID = getSequence();
      // The name comes from the session sequence, so the file the gateway fills here is the same
      // one later read by sendEnvelope and passed to transmitMail.
      String FileName = new StringBuffer(String.valueOf(HexUtil.toHex(ID))).append(".eml").toString();
      File file = new File(getDirectory(),FileName);
      // 1 : queue empty, -1 : failure, 0 : message ready to transmit
      int resultCode = ((MailGateway)getGateway()).transmitMessage((Object)file);
      if(resultCode==1) {
        SimpleLogger.log(new StringBuffer("SMTPClient(").append(getName2()).append(").data : ").
            append("message queue is empty !").toString(),2305843017803628544L);
        return true;
      }
      else {
        if(resultCode == -1) {
          SimpleLogger.log(new StringBuffer("SMTPClient(").append(getName2()).append(").data : ").
              append("fail to transmit message !").toString(),-9223372028264841216L);
          return false;
        }
        else if(resultCode== 0) {
          // the sender and each recipient of the mail are given before DATA
          if(!sendEnvelope(file)) {
            SimpleLogger.log(new StringBuffer("SMTPClient(").append(getName2()).append(").process : ").
                append("fail to give sender and recipients !").toString(),-9223372028264841216L);
            return false;
          }
          // The server must answer DATA with 354 before the content is sent. Any other code
          // abandons the mail after its envelope was already accepted.
          if(!expectCode("DATA",354)) {
            SimpleLogger.log(new StringBuffer("SMTPClient(").append(getName2()).append(").process : ").
                append("fail to execute DATA command !").toString(),-9223372028264841216L);
            return false;
          }
          // A failed transmitMail is only logged. The return value still depends on the reply
          // checked by acceptCode(250) below.
          if(transmitMail(file)) {
            SimpleLogger.log(new StringBuffer("SMTPClient(").append(getName2()).append(").data : ").
                append("message was transmitted !").toString(),1152921513196781568L);
          }
          else {
            SimpleLogger.log(new StringBuffer("SMTPClient(").append(getName2()).append(").data : ").
                append("fail to transmit mail !").toString(),-9223372028264841216L);
          }
        }
        else {
          SimpleLogger.log(new StringBuffer("SMTPClient(").append(getName2()).append(").data : ").
              append("invalid result !").toString(),-9223372028264841216L);
          return false;
        }
      }
      // Only the ready-to-transmit path reaches this point. It waits for a 250 reply to the sent
      // mail without issuing a command, the same way login takes the 220 greeting.
      if(!acceptCode(250)) {
        SimpleLogger.log(new StringBuffer("SMTPClient(").append(getName2()).append(").process : ").
            append("fail to send mail !").toString(),-9223372028264841216L);
        return false;
      }
      // The operation timer is reset only after a mail was confirmed with 250.
      resetOperationTimer();
      return true;
    }
    catch (Exception error) {
      SimpleLogger.log(new StringBuffer("SMTPClient(").append(getName2()).append(").process : ").
          append(error.getMessage()).toString(), -9223372028264841216L);
      SimpleLogger.log(new StringBuffer("SMTPClient(").append(getName2()).append(").process : ").
          append("unexpected exit !").toString(), -9223372028264841216L);
    }
    return false;
  }
  /** MAIL FROM and RCPT TO with the addresses of the From, To and Cc headers of the mail file */
  protected boolean sendEnvelope(File file) throws Exception {
    // Only the header part is read, into a fresh Message3, to find the addresses. The file itself
    // is passed on again to transmitMail for the content.
    Message3 message = new Message3();
    InputStream stream = new BufferedInputStream(new FileInputStream(file));
    new MimeBaseHeader(message).readRaw(stream);
    stream.close();
    PeerAddress source = message.getSourcePeer();
    // A missing From address gives MAIL FROM:<>, the empty reverse path.
    String sender = (source != null && source.getAddress() != null) ? source.getAddress() : "";
    if(!expectCode(new StringBuffer("MAIL FROM:<").append(sender).append(">").toString(),250)) {
      return false;
    }
    // Recipients are announced in the order Message3 holds them, and a null address is skipped.
    // The first recipient answered with a code other than 250 stops the loop with false. With no
    // recipients at all, only MAIL FROM is sent.
    for(int i=0;i<message.getDestinationCount();i++) {
      String recipient = message.getDestinationPeer(i).getAddress();
      if(recipient != null && !expectCode(new StringBuffer("RCPT TO:<").append(recipient).append(">").toString(),250)) {
        return false;
      }
    }
    return true;
  }
  public boolean login() {
    // The authentication object supplies the host used in the hello. Without one, no command is
    // sent.
    DefaultAuthenticate authenticate = (DefaultAuthenticate)getAuthentication();
    if(authenticate == null) {
      SimpleLogger.log(new StringBuffer("SMTPClient(").append(getName2()).append(").login : ").
          append("fail to get authenticate !").toString(),-9223372028264841216L);
      return false;
    }
    try {
      // The 220 greeting is read before any command is sent, since the server speaks first.
      if(!acceptCode(220)) {
        SimpleLogger.log(new StringBuffer("SMTPClient(").append(getName2()).append(").login : ").
            append("fail to welcome !").toString(),-9223372028264841216L);
        return false;
      }
      String host = authenticate.getHost();
      // A configured host selects EHLO with that name, e.g. host mx.example sends EHLO mx.example.
      // A null or empty host falls back to the fixed HELO localhost.
      if(host != null && host.length()>0) {
        if(!expectCode(new StringBuffer("EHLO ").append(host).toString(),250)) {
          SimpleLogger.log(new StringBuffer("SMTPClient(").append(getName2()).append(").login : ").
              append("fail to execute EHLO command !").toString(),-9223372028264841216L);
          return false;
        }
      }
      else {
        if(!expectCode("HELO localhost",250)) {
          SimpleLogger.log(new StringBuffer("SMTPClient(").append(getName2()).append(").login : ").
              append("fail to execute HELO command !").toString(),-9223372028264841216L);
          return false;
        }
      }
      // The session is marked authenticated only after both the greeting and the hello got their
      // expected codes.
      setAuthenticated(true);
      return true;
    }
    catch (Exception error) {
      SimpleLogger.log(new StringBuffer("SMTPClient(").append(getName2()).append(").login : ").
          append(error.getMessage()).toString(), -9223372028264841216L);
      SimpleLogger.log(new StringBuffer("SMTPClient(").append(getName2()).append(").login : ").
          append("unexpected exit !").toString(), -9223372028264841216L);
    }
    return false;
  }
  public boolean logout() {
    try {
      // The authenticated flag is cleared only when the server confirms QUIT with 221. On failure
      // it keeps its value.
      if(!expectCode("QUIT",221)) {
        SimpleLogger.log(new StringBuffer("SMTPClient(").append(getName2()).append(").logout : ").
            append("fail to execute QUIT command !").toString(),-9223372028264841216L);
        return false;
      }
      setAuthenticated(false);
      return true;
    }
    catch (Exception error) {
      SimpleLogger.log(new StringBuffer("SMTPClient(").append(getName2()).append(").logout : ").
          append(error.getMessage()).toString(), -9223372028264841216L);
      SimpleLogger.log(new StringBuffer("SMTPClient(").append(getName2()).append(").logout : ").
          append("unexpected exit !").toString(), -9223372028264841216L);
    }
    return false;
  }
  public boolean isLoggedIn() {
    try {
      // A NOOP round trip expecting 250 serves as the liveness check. It leaves the authenticated
      // flag unchanged, and an exception also yields false.
      if(!expectCode("NOOP",250)) {
        SimpleLogger.log(new StringBuffer("SMTPClient(").append(getName2()).append(").enquire : ").
            append("fail to operate NOOP command !").toString(),-9223372028264841216L);
        return false;
      }
      return true;
    }
    catch (Exception error) {
      SimpleLogger.log(new StringBuffer("SMTPClient(").append(getName2()).append(").enquire : ").
          append(error.getMessage()).toString(), -9223372028264841216L);
      SimpleLogger.log(new StringBuffer("SMTPClient(").append(getName2()).append(").enquire : ").
          append("unexpected exit !").toString(), -9223372028264841216L);
    }
    return false;
  }
}
