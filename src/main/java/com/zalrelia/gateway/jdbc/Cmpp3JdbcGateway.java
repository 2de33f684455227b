/*
 * Moves CMPP 3 short messages between database rows and gateway messages, and creates the sessions
 * that do the database work. When a JDBC service type is one of three known values, createSession
 * builds the session itself and gives it its own directory; every other type goes to the parent
 * class. loadMessage turns a selected row into a Message3 that wraps a Cmpp3Submit. saveMessage
 * copies a message's content into a Cmpp3Deliver and binds it to an insert statement by position.
 * On any exception both methods log and return null or false, so callers see failure only through
 * the return value.
 */
package com.zalrelia.gateway.jdbc;

import com.zalrelia.CharsetUtil;
import com.zalrelia.HexUtil;
import com.zalrelia.SimpleLogger;
import com.zalrelia.TimeStamp;
import com.zalrelia.message.Message3;
import com.zalrelia.message.MessageService;
import com.zalrelia.packet.cmpp.Cmpp3Submit;
import com.zalrelia.packet.cmpp.Cmpp3Deliver;
import com.zalrelia.session.BaseSession2;
import com.zalrelia.session.ServiceTypes;
import com.zalrelia.session.jdbc.Cmpp3DeliverReceiver;
import com.zalrelia.session.jdbc.CmppReportCheckup;
import com.zalrelia.session.jdbc.JdbcSubmitTransmitter;

import java.io.File;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.StringTokenizer;

public class Cmpp3JdbcGateway extends CmppGateway {

    /**
     * Passes the fixed type code 0x0C010200 and the given string to CmppGateway.
     */
    public Cmpp3JdbcGateway(String str)
    {
        super(0x0C010200, str);
    }

    /**
     * i is the session number and j the service type. Only a JDBC type equal to 66817, 66818 or
     * 66819 is built here; for example j = 66818 gives a Cmpp3DeliverReceiver. Any other type
     * returns the parent's session at once, without the directory step below.
     */
    public BaseSession2 createSession(int i, int j)
    {
        BaseSession2 jdbcSubmitTransmitter;
        java.lang.String s;
        if(ServiceTypes.isJdbc(j))
            switch(j)
            {
            default:
                return super.createSession(i, j);

            case 66817: 
                jdbcSubmitTransmitter = new JdbcSubmitTransmitter(i, j, this);
                break;

            case 66818: 
                jdbcSubmitTransmitter = new Cmpp3DeliverReceiver(i, j, this);
                break;

            case 66819: 
                jdbcSubmitTransmitter = new CmppReportCheckup(i, j, this);
                break;
            }
        else
            return super.createSession(i, j);
        // The directory name is the hex text of i, so each session number gets its own
        // subdirectory under the gateway's directory.
        s = HexUtil.toHex(i);
        jdbcSubmitTransmitter.setDirectory(new File(getDirectory(), s));
        return jdbcSubmitTransmitter;
    }

    /**
     * l is the row key: its hex text becomes the message id, and every CMPP field is read from a
     * named column.
     */
    protected Message3 loadMessage(ResultSet resultset, long l)
    {
        try
        {
            Cmpp3Submit cmpp3submit = new Cmpp3Submit(0);
            // A null or empty msg_id leaves msgId at whatever value the new packet starts with.
            java.lang.String s = resultset.getString("msg_id");
            if(s != null && s.length() > 0)
                cmpp3submit.msgId = HexUtil.parseLong(s);
            cmpp3submit.pkTotal = (byte)resultset.getInt("pk_total");
            cmpp3submit.pkNumber = (byte)resultset.getInt("pk_number");
            // low nibble is the delivery flag, high nibble is kept as "special_byte"
            int i = resultset.getInt("registered_delivery");
            // Example: registered_delivery 0x21 gives registeredDelivery 1 here, and special_byte
            // 2 is stored on the message service further down.
            cmpp3submit.registeredDelivery = (byte)(i & 0xf);
            cmpp3submit.msgLevel = (byte)resultset.getInt("msg_level");
            cmpp3submit.serviceId = resultset.getString("service_id");
            cmpp3submit.feeUserType = (byte)resultset.getInt("fee_user_type");
            cmpp3submit.feeTerminalId = resultset.getString("fee_terminal_id");
            cmpp3submit.feeTerminalType = (byte)resultset.getInt("fee_terminal_type");
            cmpp3submit.feeType = resultset.getString("fee_type");
            cmpp3submit.feeCode = resultset.getString("fee_code");
            cmpp3submit.msgSrc = resultset.getString("msg_src");
            cmpp3submit.validTime = resultset.getString("valid_time");
            cmpp3submit.atTime = resultset.getString("at_time");
            cmpp3submit.srcTerminalId = resultset.getString("src_terminal_id");
            // This column value survives only when dest_terminal_id is null or empty; in that case
            // destTerminalIds is never filled.
            cmpp3submit.destUsrTl = (byte)resultset.getInt("dest_usr_tl");
            s = resultset.getString("dest_terminal_id");
            if(s != null && s.length() > 0)
            {
                // StringTokenizer skips empty tokens, so "a;;b" gives a count of 2. The count is
                // cast to byte before it sizes the array.
                StringTokenizer stringtokenizer = new StringTokenizer(s, ";");
                cmpp3submit.destUsrTl = (byte)stringtokenizer.countTokens();
                cmpp3submit.destTerminalIds = new String[cmpp3submit.destUsrTl];
                int k = 0;
                do
                {
                    // The array length equals the token count, so the loop fills every slot; the
                    // hasMoreElements check is a second stop condition.
                    if(k >= cmpp3submit.destUsrTl || !stringtokenizer.hasMoreElements())
                        break;
                    cmpp3submit.destTerminalIds[k] = (String)stringtokenizer.nextElement();
                    k++;
                } while(true);
            }
            cmpp3submit.destTerminalType = (byte)resultset.getInt("dest_terminal_type");
            cmpp3submit.tpPid = (byte)resultset.getInt("tp_pid");
            cmpp3submit.tpUdhi = (byte)resultset.getInt("tp_udhi");
            cmpp3submit.msgFmt = (byte)resultset.getInt("msg_fmt");
            // msg_length does not set msgLength. It is only passed on as the "given_value"
            // property when it is above zero.
            int j = resultset.getInt("msg_length");
            cmpp3submit.msgContent = resultset.getBytes("msg_content");
            // The length always follows the bytes actually read, so null content gives 0.
            cmpp3submit.msgLength = cmpp3submit.msgContent != null ? cmpp3submit.msgContent.length : 0;
            cmpp3submit.linkId = resultset.getString("link_id");
            Message3 message3 = new Message3();
            // Destination is set only for a non-empty ih_gateway; when getDiscardDestination is
            // true it is set to null instead.
            java.lang.String s1 = resultset.getString("ih_gateway");
            if(s1 != null && s1.length() > 0)
                message3.setDestination(getDiscardDestination() ? null : s1);
            message3.setMessageId(HexUtil.toHex(l));
            message3.getSmsContent().setPacket(cmpp3submit);
            // The message service is created if missing, because the properties below need
            // somewhere to be stored.
            MessageService messageservice = message3.getMessageService();
            if(messageservice == null)
            {
                messageservice = new MessageService();
                message3.setMessageService(messageservice);
            }
            messageservice.setByteProperty("special_byte", (byte)(i >> 4 & 0xf));
            if(j > 0)
                messageservice.setStringProperty("given_value", Integer.toString(j));
            // The submit time is the moment of loading, not a value read from the row.
            message3.setSubmitTime((new TimeStamp()).toCompactString());
            SimpleLogger.log((new StringBuffer("SimpleMessage(")).append(message3.getId()).append(")@").append(getName2()).append(" : ").append(message3.isReport() ? "report" : "message").append(" was selected !").toString(), 0x40000000000000L);
            return message3;
        }
        catch(Exception exception)
        {
            // Any failure, such as a missing column or a bad hex msg_id, is logged here. Control
            // then falls through to the second log line and returns null.
            SimpleLogger.log((new StringBuffer("CMPP3Gateway(")).append(getName2()).append(").loadMessage : ").append(exception.getMessage()).toString(), 0x8000000400000000L);
        }
        SimpleLogger.log((new StringBuffer("CMPP3Gateway(")).append(getName2()).append(").loadMessage : ").append("unexpected exit !").toString(), 0x8000000400000000L);
        return null;
    }

    /**
     * Fills the 19 insert parameters in a fixed order that must match the statement's
     * placeholders. The same order is used for reports and for ordinary messages.
     */
    protected boolean saveMessage(Message3 message3, PreparedStatement preparedstatement)
    {
        try
        {
            Cmpp3Deliver cmpp3deliver = new Cmpp3Deliver(0);
            // copyTo fills the deliver packet's fields from the message's SMS content.
            message3.getSmsContent().copyTo(cmpp3deliver);
            // UCS-2 content is converted before it is stored
            if(cmpp3deliver.msgFmt == 8)
            {
                // The format is changed to 15 even when there is no content. Length is recomputed
                // only when bytes are converted.
                cmpp3deliver.msgFmt = 15;
                if(cmpp3deliver.msgContent != null && cmpp3deliver.msgContent.length > 0)
                {
                    cmpp3deliver.msgContent = CharsetUtil.unicodeToGb2312(cmpp3deliver.msgContent);
                    cmpp3deliver.msgLength = cmpp3deliver.msgContent.length;
                }
            }
            // msgId and, below, submitId are stored as hex text, the same form loadMessage parses
            // back for msg_id.
            preparedstatement.setString(1, HexUtil.toHex(cmpp3deliver.msgId));
            preparedstatement.setString(2, cmpp3deliver.destinationId);
            preparedstatement.setString(3, cmpp3deliver.serviceId);
            preparedstatement.setInt(4, cmpp3deliver.tpPid);
            preparedstatement.setInt(5, cmpp3deliver.tpUdhi);
            preparedstatement.setInt(6, cmpp3deliver.msgFmt);
            preparedstatement.setString(7, cmpp3deliver.srcTerminalId);
            preparedstatement.setInt(8, cmpp3deliver.registeredDelivery);
            preparedstatement.setInt(9, cmpp3deliver.msgLength);
            preparedstatement.setBytes(10, cmpp3deliver.msgContent);
            preparedstatement.setString(11, HexUtil.toHex(cmpp3deliver.submitId));
            preparedstatement.setString(12, cmpp3deliver.status);
            preparedstatement.setString(13, cmpp3deliver.submitTime);
            preparedstatement.setString(14, cmpp3deliver.doneTime);
            preparedstatement.setString(15, cmpp3deliver.destTerminalId);
            preparedstatement.setInt(16, cmpp3deliver.smscSequence);
            // Parameter 17 takes the destination for a report and the source otherwise;
            // getDiscardSource forces it to null.
            if(message3.isReport())
                preparedstatement.setString(17, getDiscardSource() ? null : message3.getDestination());
            else
                preparedstatement.setString(17, getDiscardSource() ? null : message3.getSource());
            preparedstatement.setByte(18, cmpp3deliver.srcTerminalType);
            preparedstatement.setString(19, cmpp3deliver.linkId);
            // Reaching the end of the try block returns true; any exception on the way leads to
            // the false return below.
            preparedstatement.execute();
            SimpleLogger.log((new StringBuffer("SimpleMessage(")).append(message3.getId()).append(")@").append(getName2()).append(" : ").append(message3.isReport() ? "report" : "message").append(" was inserted !").toString(), 0x40000000000000L);
            return true;
        }
        catch(Exception exception)
        {
            SimpleLogger.log((new StringBuffer("CMPP3Gateway(")).append(getName2()).append(").saveMessage : ").append(exception.getMessage()).toString(), 0x8000000200000000L);
        }
        SimpleLogger.log((new StringBuffer("CMPP3Gateway(")).append(getName2()).append(").saveMessage : ").append("unexpected exit !").toString(), 0x8000000200000000L);
        return false;
    }
}
