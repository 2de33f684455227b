/*
 * Client side of a POP3 mail session. login reads the greeting and sends USER and PASS. Each
 * performProcess call then does one step: if the queue of message ids is empty it runs STAT and,
 * for a positive count, LIST to fill the queue; otherwise it retrieves the front id with RETR into
 * a file, hands the file to the mail gateway, deletes the mail with DELE and drops the id. An
 * empty mailbox makes performProcess return false, so the session ends and logout sends QUIT.
 * isLoggedIn probes the link with NOOP.
 */
package com.zalrelia.session.pop3;

import com.zalrelia.HexUtil;
import com.zalrelia.SimpleLogger;
import com.zalrelia.StringUtil;
import com.zalrelia.connection.ConnectionException;
import com.zalrelia.connection.TextConnection;
import com.zalrelia.gateway.console.MailGateway;
import com.zalrelia.gateway.pop3.POP3Gateway;
import com.zalrelia.security.Account;
import com.zalrelia.security.MailServerAlt;

import java.io.File;
import java.util.Vector;

/**
 * <p>Title: Pop3Client</p>
 * <p>Description: Pop3Client</p>
 *
 */

public class Pop3Client extends Pop3Session {
    /* member */
    private Vector messageIds = new Vector();

    /* constructor */
    public Pop3Client(int sessionId,int type,POP3Gateway gateway) {
        super(sessionId,type,gateway);
    }

    /* override */
    public void finalize() {
        // The id queue is emptied and released after the base cleanup.
        super.finalize();
        this.messageIds.removeAllElements();
        this.messageIds = null;
    }

    /**
     * Expects exactly three space-separated fields such as "+OK 2 320" and returns the second,
     * here 2. Any other reply shape returns -1, and a non-numeric count throws from parseInt,
     * which performProcess catches.
     */
    protected int stat() throws ConnectionException {
        ((TextConnection) this.getConnection()).writeLine("STAT");
        String text = ((TextConnection) this.getConnection()).readLine();
        if ( (text == null) || (text.length() <= 0) ) {
            SimpleLogger.log("POP3Client(" + this.getName2() + ").stat : invalid reply !",-9223372028264841216L);
            return -1;
        } else {
            if ( !text.startsWith("+OK") ) {
                SimpleLogger.log("POP3Client(" + this.getName2() + ").stat : failed on reply(" + text + ") !",
                                 -9223372028264841216L);
                return -1;
            } else {
                String[] array = StringUtil.split(text," ");
                if ( (array == null) || (array.length != 3) ) {
                    SimpleLogger.log("POP3Client(" + this.getName2() + ").stat : invalid reply(" + text + ") !",-9223372028264841216L);
                    return -1;
                } else {
                    return Integer.parseInt(array[1]);
                }
            }
        }
    }

    /**
     * After +OK, reads lines until the "." terminator or end of input. Each line with exactly two
     * fields adds its first field, so "1 1024" adds "1", and other lines are skipped. Ids are
     * appended without clearing; performProcess only calls this when the queue is empty.
     */
    protected boolean list() throws ConnectionException {
        ((TextConnection) this.getConnection()).writeLine("LIST");
        String text = ((TextConnection) this.getConnection()).readLine();
        if ( (text == null) || (text.length() <= 0) ) {
            SimpleLogger.log("POP3Client(" + this.getName2() + ").list : invalid reply !",-9223372028264841216L);
            return false;
        } else {
            if ( !text.startsWith("+OK") ) {
                SimpleLogger.log("POP3Client(" + this.getName2() + ").list : failed on reply(" + text + ") !",
                                 -9223372028264841216L);
                return false;
            } else {
                while ( ((text = ((TextConnection) this.getConnection()).readLine()) != null) &&
                        (!text.equals(".")) ) {
                    String[] array = StringUtil.split(text," ");
                    if ( (array != null) && (array.length == 2) ) {
                        this.messageIds.addElement(array[0]);
                    }
                }

                return true;
            }
        }
    }

    /**
     * After +OK, the mail is saved to a file named from the session sequence in hex plus ".eml" in
     * the session directory. The file is then passed to the gateway, whose code decides the
     * result: 0 returns true; 1 (queue full), -1 or any other code returns false.
     */
    protected boolean retrieve(String messageId) throws ConnectionException {
        ((TextConnection) this.getConnection()).writeLine("RETR " + messageId);
        String text = ((TextConnection) this.getConnection()).readLine();
        if ( (text == null) || (text.length() <= 0) ) {
            SimpleLogger.log("POP3Client(" + this.getName2() + ").retr : invalid reply !",-9223372028264841216L);
            return false;
        } else {
            if ( !text.startsWith("+OK") ) {
                SimpleLogger.log("POP3Client(" + this.getName2() + ").retr : failed on reply(" + text + ") !",
                                 -9223372028264841216L);
                return false;
            } else {
                long sequence = this.getSequence();
                String name = new StringBuffer(String.valueOf(HexUtil.toHex(sequence))).append(".eml").toString();
                File file = new File(this.getDirectory(),name);
                if ( !this.receiveMail(file) ) {
                    SimpleLogger.log("POP3Client(" + this.getName2() + ").retr : fail to receive mail !",
                                     -9223372028264841216L);
                    return false;
                } else {
                    int result = ((MailGateway) this.getGateway()).receiveMessage(file,sequence);
                    if ( result == 1 ) {
                        SimpleLogger.log("POP3Client(" + this.getName2() + ").retr : message queue is full !",
                                         2305843017803628544L);
                    } else if ( result == -1 ) {
                        SimpleLogger.log("POP3Client(" + this.getName2() + ").retr : fail to receive message !",
                                         2305843017803628544L);
                    } else if ( result == 0 ) {
                        SimpleLogger.log("POP3Client(" + this.getName2() + ").retr : message(" + messageId +
                                         ") was received !",2305843017803628544L);
                        return true;
                    } else {
                        SimpleLogger.log("POP3Client(" + this.getName2() + ").retr : invalid result !",-9223372028264841216L);
                    }
                    return false;
                }
            }
        }
    }

    /**
     * Performs one protocol step per call. Returning false reports the end of processing,
     * including the empty-mailbox case.
     */
    protected boolean performProcess() {
        try {
            if ( this.messageIds.size() > 0 ) {
                // When the gateway cannot take another message, the id stays at the front and is
                // retried on the next call.
                if ( this.getGateway().canAddReceiveMessage() ) {
                    String messageId = (String) this.messageIds.elementAt(0);
                    // A null or empty id skips RETR and DELE but is still removed from the queue.
                    if ( (messageId != null) && (messageId.length() > 0) ) {
                        // A failed retrieve returns before removal, and DELE is only sent after
                        // the gateway accepted the mail, so the server copy is deleted only after
                        // a successful handover.
                        if ( !this.retrieve(messageId) ) {
                            SimpleLogger.log("POP3Client(" + this.getName2() + ").process : fail to retrieve mail(" + messageId +
                                             ") !",-9223372028264841216L);
                            return false;
                        }

                        /* delete mail from server */
                        if ( !this.execute("DELE " + messageId,"+OK") ) {
                            SimpleLogger.log("POP3Client(" + this.getName2() + ").process : fail to execute DELE command !",
                                             -9223372028264841216L);
                            return false;
                        }
                    }

                    /* remove first message */
                    this.messageIds.removeElementAt(0);
                }
            } else {
                /* get availiable count of mails */
                int count = this.stat();
                if ( count < 0 ) {
                    SimpleLogger.log("POP3Client(" + this.getName2() + ").process : fail to execute STAT command !",
                                     -9223372028264841216L);
                    return false;
                }
                // The operation timer is reset only after a successful STAT.
                this.resetOperationTimer();

                if ( count > 0 ) {
                    if ( !this.list() ) {
                        SimpleLogger.log("POP3Client(" + this.getName2() + ").process : fail to execute LIST command !",
                                         -9223372028264841216L);
                        return false;
                    }
                } else {
                    /* a server shows the mailbox as it was at login and deletes at QUIT: */
                    /* the session ends (its logout sends QUIT) and the next one sees new mails */
                    return false;
                }
            }

            return true;
        } catch (Exception e) {
            SimpleLogger.log("POP3Client(" + this.getName2() + ").process : " + e.getMessage(),-9223372028264841216L);
            SimpleLogger.log("POP3Client(" + this.getName2() + ").process : unexpected exit !",-9223372028264841216L);
            return false;
        }
    }


    public boolean login() {
        // The authentication object must be a MailServerAlt, which is used here as an Account.
        Account account = (MailServerAlt) this.getAuthentication();
        if ( account == null ) {
            SimpleLogger.log("POP3Client(" + this.getName2() + ").login : fail to get authenticate !",-9223372028264841216L);
            return false;
        }

        try {
            // The server greeting must begin with +OK before any credentials are sent.
            if ( !this.acceptLine("+OK") ) {
                SimpleLogger.log("POP3Client(" + this.getName2() + ").login : fail to accept welcome !",-9223372028264841216L);
                return false;
            }
            String user = account.getAccount();
            if ( !this.execute("USER " + user,"+OK") ) {
                SimpleLogger.log("POP3Client(" + this.getName2() + ").login : fail to execute USER command !",
                                 -9223372028264841216L);
                return false;
            }
            String password = account.getPassword();
            if ( !this.execute("PASS " + password,"+OK") ) {
                SimpleLogger.log("POP3Client(" + this.getName2() + ").login : fail to execute USER command !",
                                 -9223372028264841216L);
                return false;
            }

            // The session is marked authenticated only after PASS is acknowledged.
            this.setAuthenticated(true);
            return true;
        } catch (Exception e) {
            SimpleLogger.log("POP3Client(" + this.getName2() + ").login : " + e.getMessage(),-9223372028264841216L);
            SimpleLogger.log("POP3Client(" + this.getName2() + ").login : unexpected exit !",-9223372028264841216L);
            return false;
        }
    }

    public boolean logout() {
        try {
            if ( !this.execute("QUIT","+OK") ) {
                SimpleLogger.log("POP3Client(" + this.getName2() + ").logout : fail to execute QUIT command !",
                                 -9223372028264841216L);
                return false;
            }

            // Authentication is cleared only when QUIT is acknowledged.
            this.setAuthenticated(false);
            return true;
        } catch (Exception e) {
            SimpleLogger.log("POP3Client(" + this.getName2() + ").logout : " + e.getMessage(),-9223372028264841216L);
            SimpleLogger.log("POP3Client(" + this.getName2() + ").logout : unexpected exit !",-9223372028264841216L);
            return false;
        }
    }

    /**
     * Sends a real NOOP on the connection and returns true only for a +OK reply; any exception
     * gives false.
     */
    public boolean isLoggedIn() {
        try {
            if ( !this.execute("NOOP","+OK") ) {
                SimpleLogger.log("POP3Client(" + this.getName2() + ").enquire : fail to operate NOOP command !",
                                 -9223372028264841216L);
                return false;
            }
            return true;
        } catch (Exception e) {
            SimpleLogger.log("POP3Client(" + this.getName2() + ").enquire : " + e.getMessage(),-9223372028264841216L);
            SimpleLogger.log("POP3Client(" + this.getName2() + ").enquire : unexpected exit !",-9223372028264841216L);
            return false;
        }
    }
}
