/*
 * Server side of POP3 that presents the gateway's outgoing message queue as a mailbox. accept
 * checks USER and PASS against the configured authentication. performProcess then reads at most
 * one command per call, when input is available, and dispatches on its prefix. The mailbox shows
 * one message with a fixed size of 65536 while the gateway has messages to transmit, and none
 * otherwise. RETR writes the next gateway message to a file and streams it, DELE only
 * acknowledges, and QUIT replies and then ends processing.
 */
package com.zalrelia.session.pop3;

import com.zalrelia.HexUtil;
import com.zalrelia.SimpleLogger;
import com.zalrelia.connection.ConnectionException;
import com.zalrelia.connection.TextConnection;
import com.zalrelia.gateway.console.MailGateway;
import com.zalrelia.gateway.pop3.POP3Gateway;
import com.zalrelia.security.MailServerAlt;

import java.io.File;

/**
 * <p>Title: Pop3Server</p>
 * <p>Description: Pop3Server</p>
 *
 */

public class Pop3Server extends Pop3Session {
    /* constructor */
    public Pop3Server(int sessionId,int type,POP3Gateway gateway) {
        super(sessionId,type,gateway);
    }

    protected void noop(String[] params) throws ConnectionException {
        // Every handler is called with null params, so command arguments are never read.
        this.sendCommand("+OK","NOOP: command successful.");
    }

    protected void list(String[] params) throws ConnectionException {
        // Sends the listing header, one fixed entry "1 65536" if anything is queued, then the "."
        // terminator; the size is not the real message size.
        this.sendCommand("+OK","Check availiable of mails.");
        if ( this.getGateway().hasTransmitMessages() ) {
            ((TextConnection) this.getConnection()).writeLine("1 65536");
        }
        ((TextConnection) this.getConnection()).writeLine(".");
    }

    protected void stat(String[] params) throws ConnectionException {
        // Matches list: a count of 1 with size 65536, or "0 0" when nothing is queued.
        if ( this.getGateway().hasTransmitMessages() ) {
            this.sendCommand("+OK","1 65536");
        } else {
            this.sendCommand("+OK","0 0");
        }
    }

    protected void dele(String[] params) throws ConnectionException {
        // Acknowledges any message number without changing any queue.
        this.sendCommand("+OK","DELE: always successful.");
    }

    protected void retr(String[] params) throws ConnectionException {
        // The requested message number is ignored. The gateway writes its next message to a file
        // named from the session sequence in hex plus ".eml", and its code selects the reply: 0
        // success, 1 empty queue, -1 internal error, anything else invalid.
        if ( this.getGateway().hasTransmitMessages() ) {
            long sequence = this.getSequence();
            String name = new StringBuffer(String.valueOf(HexUtil.toHex(sequence))).append(".eml").toString();
            File file = new File(this.getDirectory(),name);

            int result = ((MailGateway) this.getGateway()).transmitMessage(file);
            if ( result == 1 ) {
                this.sendCommand("-ERR","Message queue is empty.");
                SimpleLogger.log("POP3Server(" + this.getName2() + ").retr : message queue is empty !",
                                 2305843017803628544L);
            } else if ( result == -1 ) {
                this.sendCommand("-ERR","Fail to transmit message due to internal error.");
                SimpleLogger.log("POP3Server(" + this.getName2() + ").retr : fail to transmit message !",
                                 2305843017803628544L);
            } else if ( result == 0 ) {
                this.sendCommand("+OK","Message(0x" + HexUtil.toHex(sequence) + ") was transmitted.");
                SimpleLogger.log("POP3Server(" + this.getName2() + ").retr : message was transmitted !",
                                 2305843017803628544L);
                // +OK is sent before the mail body is streamed, so a streaming failure is only
                // logged; the client has already seen success.
                if ( !this.transmitMail(file) ) {
                    SimpleLogger.log("POP3Server(" + this.getName2() + ").retr : fail to transmit mail !",
                                     -9223372028264841216L);
                }
            } else {
                this.sendCommand("-ERR","Fail to transmit message.");
                SimpleLogger.log("POP3Server(" + this.getName2() + ").retr : invalid result !",
                                 -9223372028264841216L);
            }
        } else {
            this.sendCommand("-ERR","No message is available.");
        }
    }

    protected void quit(String[] params) throws ConnectionException {
        this.sendCommand("+OK","Goodbye.");
    }

    /* override */
    protected boolean performProcess() {
        try {
            // Reads only when input is waiting; otherwise the call returns true without doing
            // anything.
            if ( ((TextConnection) this.getConnection()).available() > 0 ) {
                String text = ((TextConnection) this.getConnection()).readLine();
                // An empty or missing line ends the session.
                if ( (text == null) || (text.length() <= 0) ) {
                    SimpleLogger.log("POP3Server(" + this.getName2() + ").process : fail to read line !",-9223372028264841216L);
                    return false;
                } else {
                    SimpleLogger.log("POP3Server(" + this.getName2() + ").process : " + text,1152921513196781568L);
                    /* process command */
                    if ( text.startsWith("NOOP") ) {
                        // Matching is a case-sensitive prefix test. Only NOOP resets the passive
                        // timer, while every handled or unknown command resets the operation timer
                        // below.
                        this.resetPassiveTimer();
                        this.noop(null);
                    } else if ( text.startsWith("STAT") ) {
                        this.stat(null);
                    } else if ( text.startsWith("LIST") ) {
                        this.list(null);
                    } else if ( text.startsWith("RETR") ) {
                        this.retr(null);
                    } else if ( text.startsWith("DELE") ) {
                        this.dele(null);
                    } else if ( text.startsWith("QUIT") ) {
                        this.quit(null);
                        // QUIT returns before the operation timer reset.
                        return false; // close connection
                    } else {
                        this.sendCommand("-ERR","Command not understood.");
                    }
                    this.resetOperationTimer();
                }
            }

            return true;
        } catch (Exception e) {
            SimpleLogger.log("POP3Server(" + this.getName2() + ").process : " + e.getMessage(),-9223372028264841216L);
            SimpleLogger.log("POP3Server(" + this.getName2() + ").process : unexpected exit !",-9223372028264841216L);
            return false;
        }
    }

    /**
     * Expects exactly one USER line and then one PASS line after the greeting; any deviation
     * returns false.
     */
    public boolean accept() {
        MailServerAlt auth = (MailServerAlt) this.getAuthentication();
        if ( auth == null ) {
            SimpleLogger.log("POP3Server(" + this.getName2() + ").accept : fail to get authenticate !",-9223372028264841216L);
            return false;
        }

        /* process */
        try {
            this.sendCommand("+OK",auth.getWelcome());
            String text = ((TextConnection) this.getConnection()).readLine();
            if ( (text == null) || (text.length() <= 0) ) {
                SimpleLogger.log("POP3Server(" + this.getName2() + ").accept : fail to get account !",-9223372028264841216L);
                return false;
            } else {
                // Input is trimmed, then "USER " with its space is required and the rest must
                // equal the account exactly, so "USER bob " yields "bob".
                text = text.trim();
                if ( !text.startsWith("USER ") ) {
                    SimpleLogger.log("POP3Server(" + this.getName2() + ").accept : invalid command !",-9223372028264841216L);
                    return false;
                } else {
                    String account = text.substring(5);
                    if ( !account.equals(auth.getAccount()) ) {
                        // A wrong account gets -ERR, but a missing USER or PASS prefix closes the
                        // exchange without any reply.
                        this.sendCommand("-ERR","Invalid account.");
                        SimpleLogger.log("POP3Server(" + this.getName2() + ").accept : invalid account !",-9223372028264841216L);
                        return false;
                    } else {
                        SimpleLogger.log("POP3Server(" + this.getName2() + ").accept : " + account + " accepted !",1152921513196781568L);
                        this.sendCommand("+OK","Password required for " + account + ".");
                        text = ((TextConnection) this.getConnection()).readLine();
                        if ( (text == null) || (text.length() <= 0) ) {
                            SimpleLogger.log("POP3Server(" + this.getName2() + ").accept : fail to get password !",-9223372028264841216L);
                            return false;
                        } else {
                            text = text.trim();
                            if ( !text.startsWith("PASS ") ) {
                                SimpleLogger.log("POP3Server(" + this.getName2() + ").accept : invalid command !",-9223372028264841216L);
                                return false;
                            } else {
                                if ( !text.substring(5).equals(auth.getPassword()) ) {
                                    this.sendCommand("-ERR","Invalid password.");
                                    SimpleLogger.log("POP3Server(" + this.getName2() + ").accept : invalid password !",-9223372028264841216L);
                                    return false;
                                } else {
                                    SimpleLogger.log("POP3Server(" + this.getName2() + ").accept : " + account + " successfully login !",
                                                     1152921513196781568L);
                                    this.sendCommand("+OK","Mailbox locked and ready.");
                                    // Authentication is set only after both account and password
                                    // match.
                                    this.setAuthenticated(true);
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            SimpleLogger.log("POP3Server(" + this.getName2() + ").accept : " + e.getMessage(),-9223372028264841216L);
            SimpleLogger.log("POP3Server(" + this.getName2() + ").accept : unexpected exit !",-9223372028264841216L);
            return false;
        }
    }
}
