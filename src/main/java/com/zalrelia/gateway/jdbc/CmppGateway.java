/*
 * Runs a CMPP gateway over a database. It creates transmitter, receiver and checkup sessions for
 * the JDBC session types it knows. loadMessage turns a selected row into a message that carries a
 * CMPP submit packet. saveMessage writes the CMPP deliver packet carried by a message into a
 * caller-supplied insert statement. Both methods catch every exception, log it, and report failure
 * as null or false instead of throwing.
 */
package com.zalrelia.gateway.jdbc;

import com.zalrelia.CharsetUtil;
import com.zalrelia.HexUtil;
import com.zalrelia.SimpleLogger;
import com.zalrelia.TimeStamp;
import com.zalrelia.message.Message3;
import com.zalrelia.message.MessageService;
import com.zalrelia.packet.cmpp.CmppDeliver;
import com.zalrelia.packet.cmpp.CmppSubmit;
import com.zalrelia.session.BaseSession2;
import com.zalrelia.session.ServiceTypes;
import com.zalrelia.session.jdbc.CmppCheckup;
import com.zalrelia.session.jdbc.CmppReceiver;
import com.zalrelia.session.jdbc.CmppTransmitter;

import java.io.File;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.StringTokenizer;

public class CmppGateway extends JdbcGateway
{
    public CmppGateway(String name)
    {
        super(201392384, name);
    }

    protected CmppGateway(int objectType, String name)
    {
        super(objectType, name);
    }

    /**
     * createSession
     *
     * @param session_id int
     * @param session_type int
     * @return BaseSession2
     */
    public BaseSession2 createSession(int session_id, int session_type)
    {
        BaseSession2 s = null;
        // Only JDBC session types are handled here; every other type goes straight to the parent.
        if (ServiceTypes.isJdbc(session_type)) {
            switch (session_type) {
                case 66305 :
                    s = new CmppTransmitter(session_id, session_type, this);
                    break;
                case 66306 :
                    s = new CmppReceiver(session_id, session_type, this);
                    break;
                case 66307 :
                    s = new CmppCheckup(session_id, session_type, this);
                    break;
                default:
                    // A JDBC type other than the three listed returns the parent's session at
                    // once, skipping the directory setup below.
                    return super.createSession(session_id, session_type);
            }
            // Each session gets a subdirectory of the gateway directory, named by its session id
            // in hex.
            String name = HexUtil.toHex(session_id);
            s.setDirectory(new File(getDirectory(), name));
        }
        else
            s = super.createSession(session_id, session_type);
        return s;
    }

    /**
     * loadMessage
     *
     * @param rs ResultSet
     * @param sequence long
     * @return Message3
     */
    protected com.zalrelia.message.Message3 loadMessage(ResultSet rs, long sequence)
    {
        com.zalrelia.message.Message3 message = null;
        try {
            // Load Submit Message
            String value = null;
            CmppSubmit submit = new CmppSubmit(0);
            value = rs.getString("msg_id");
            // msgId keeps its default when the column is null or empty.
            if ((value != null) && (value.length() > 0))
                submit.msgId = HexUtil.parseLong(value);
            submit.pkTotal = (byte)rs.getInt("pk_total");
            submit.pkNumber = (byte)rs.getInt("pk_number");
            int temp = rs.getInt("registered_delivery");
            // Only the low four bits go to the packet; the high four bits are kept as a property
            // further down. Example: a stored 0x21 gives registeredDelivery 1 and special_byte 2.
            submit.registeredDelivery = (byte)(temp & 0xf);
            submit.msgLevel = (byte)rs.getInt("msg_level");
            submit.serviceId = rs.getString("service_id");
            submit.feeUserType = (byte)rs.getInt("fee_user_type");
            submit.feeTerminalId = rs.getString("fee_terminal_id");
            submit.feeType = rs.getString("fee_type");
            submit.feeCode = rs.getString("fee_code");
            submit.msgSrc = rs.getString("msg_src");
            submit.validTime = rs.getString("valid_time");
            submit.atTime = rs.getString("at_time");
            submit.srcTerminalId = rs.getString("src_terminal_id");
            submit.destUsrTl = (byte)rs.getInt("dest_usr_tl");
            value = rs.getString("dest_terminal_id");
            if ((value != null) && (value.length() > 0)) {
                StringTokenizer st = new StringTokenizer(value, ";");
                // A non-empty dest_terminal_id replaces the dest_usr_tl value read above. The
                // count becomes the number of ';'-separated entries, so "a;b;c" gives 3 and a
                // three-element array.
                submit.destUsrTl = (byte)st.countTokens();
                submit.destTerminalIds = new String[submit.destUsrTl];
                for (int ii = 0; (ii < submit.destUsrTl) && st.hasMoreElements(); ii++)
                    submit.destTerminalIds[ii] = (String)st.nextElement();
            }
            submit.tpPid = (byte)rs.getInt("tp_pid");
            submit.tpUdhi = (byte)rs.getInt("tp_udhi");
            submit.msgFmt = (byte)rs.getInt("msg_fmt");
            int length = rs.getInt("msg_length");
            submit.msgContent = rs.getBytes("msg_content");
            // msgLength is taken from the bytes actually read, not from the msg_length column. A
            // SQL NULL content gives length 0.
            submit.msgLength = (submit.msgContent == null) ? 0 : submit.msgContent.length;
            // Build Message
            message = new com.zalrelia.message.Message3();
            value = rs.getString("ih_gateway");
            if ((value != null) && (value.length() > 0))
                message.setDestination(getDiscardDestination() ? null : value);
            // The message id is the hex form of the sequence number the caller passes in.
            message.setMessageId(HexUtil.toHex(sequence));
            message.getSmsContent().setPacket(submit);
            MessageService ms = message.getMessageService();
            if (ms == null) {
                ms = new MessageService();
                message.setMessageService(ms);
            }
            // The upper bits of registered_delivery are kept apart
            ms.setByteProperty("special_byte",(byte)((temp >> 4) & 0xF));
            // The stored msg_length is kept only when positive; JDBC getInt returns 0 for SQL
            // NULL, so a missing length is not recorded.
            if (length > 0) {
                ms.setStringProperty("given_value",Integer.toString(length));
            }
            message.setSubmitTime(new TimeStamp().toCompactString());
            SimpleLogger.log(new StringBuffer("SimpleMessage(").append(message.getMessageId()).append(")@").
                             append(getName2()).append(" : ").
                             append(message.isDeliveryReport() ? "report" : "message").
                             append(" was selected !").toString(), 18014398509481984L);
        }
        catch (Exception e) {
            // Any failure while reading the row, including a missing column, discards the partly
            // built message and returns null.
            message = null;
            SimpleLogger.log(new StringBuffer("CMPPGateway(").append(getName2()).
                             append(").loadMessage : ").append(e.getMessage()).toString(),
                             -9223372019674906624L);
            SimpleLogger.log(new StringBuffer("CMPPGateway(").append(getName2()).
                             append(").loadMessage : ").append("unexpected exit !").toString(),
                             -9223372019674906624L);
        }
        return message;
    }

    /**
     * saveMessage
     *
     * @param message Message3
     * @param ps PreparedStatement
     * @return boolean
     */
    protected boolean saveMessage(com.zalrelia.message.Message3 message, PreparedStatement ps)
    {
        try {
            // Load Deliver Message
            byte[] bytes = null;
            CmppDeliver deliver = new CmppDeliver(0);
            message.getSmsContent().getPacket(deliver);
            // UCS2 content is stored as GB2312
            if (deliver.msgFmt == 8) {
                // The format code changes to 15 even when the content is empty; only the byte
                // conversion is skipped in that case.
                deliver.msgFmt = 15;
                bytes = deliver.msgContent;
                if ((bytes != null) && (bytes.length > 0)) {
                    bytes = CharsetUtil.unicodeToGb2312(bytes);
                    deliver.msgContent = bytes;
                    // msgLength is reset to the converted byte count, because the converted
                    // content can differ in length from the original.
                    deliver.msgLength = bytes.length;
                }
            }
            // The parameters are bound by position 1 to 17, so the statement must list its
            // placeholders in this order. The message id and submit id are written in hex.
            ps.setString(1, HexUtil.toHex(deliver.msgId));
            ps.setString(2, deliver.destinationId);
            ps.setString(3, deliver.serviceId);
            ps.setInt(4, deliver.tpPid);
            ps.setInt(5, deliver.tpUdhi);
            ps.setInt(6, deliver.msgFmt);
            ps.setString(7, deliver.srcTerminalId);
            ps.setInt(8, deliver.registeredDelivery);
            ps.setInt(9, deliver.msgLength);
            ps.setBytes(10, deliver.msgContent);
            ps.setString(11, HexUtil.toHex(deliver.submitId));
            ps.setString(12, deliver.status);
            ps.setString(13, deliver.submitTime);
            ps.setString(14, deliver.doneTime);
            ps.setString(15, deliver.destTerminalId);
            ps.setInt(16, deliver.smscSequence);
            // Reports store the message's destination in the last column, other messages store its
            // source; either becomes null when getDiscardSource() is true.
            if (message.isDeliveryReport())
                ps.setString(17, getDiscardSource() ? null : message.getDestination());
            else
                ps.setString(17, getDiscardSource() ? null : message.getSource());
            ps.execute();
            SimpleLogger.log(new StringBuffer("SimpleMessage(").append(message.getMessageId()).append(")@").
                             append(getName2()).append(" : ").
                             append(message.isDeliveryReport() ? "report" : "message").
                             append(" was inserted !").toString(), 18014398509481984L);
            // True is returned only after execute() completes; ps is not closed here, so closing
            // it is left to the caller.
            return true;
        }
        catch (Exception e) {
            SimpleLogger.log(new StringBuffer("CMPPGateway(").append(getName2()).
                             append(").saveMessage : ").append(e.getMessage()).toString(),
                             -9223372028264841216L);
            SimpleLogger.log(new StringBuffer("CMPPGateway(").append(getName2()).
                             append(").saveMessage : ").append("unexpected exit !").toString(),
                             -9223372028264841216L);
        }
        // Reached only when an exception was caught and logged, so the caller sees false without a
        // stack trace.
        return false;
    }
}
