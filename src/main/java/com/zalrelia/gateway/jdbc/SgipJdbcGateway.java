/*
 * Moves SGIP short messages between database rows and gateway messages, and creates the SGIP
 * sessions for their JDBC service types. loadMessage builds an SgipSubmit from named columns and
 * wraps it in a Message3 keyed by the row number. saveMessage writes either a deliver or a report
 * into the same 13 insert parameters. Parameter 7 tells the two apart, and placeholder values fill
 * the columns that do not apply. Both methods log any exception and return null or false.
 */
package com.zalrelia.gateway.jdbc;

import com.zalrelia.CharsetUtil;
import com.zalrelia.HexUtil;
import com.zalrelia.SimpleLogger;
import com.zalrelia.TimeStamp;
import com.zalrelia.message.Message3;
import com.zalrelia.packet.sgip.SgipDeliver;
import com.zalrelia.packet.sgip.SgipReport;
import com.zalrelia.packet.sgip.SgipSubmit;
import com.zalrelia.session.BaseSession2;
import com.zalrelia.session.ServiceTypes;
import com.zalrelia.session.jdbc.SgipDeliverSession;
import com.zalrelia.session.jdbc.SgipTransmitter;

import java.io.File;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.StringTokenizer;

public class SgipJdbcGateway extends JdbcGateway {

    public SgipJdbcGateway(String str)
    {
        // Uses the fixed type code 0x0C010400.
        super(0x0C010400, str);
    }

    /**
     * Lets a subclass keep this mapping under a different type code.
     */
    protected SgipJdbcGateway(int i, String str)
    {
        super(i, str);
    }

    /**
     * Only JDBC types 66561 and 66562 are built here; any other type returns the parent's session
     * without setting a directory.
     */
    public BaseSession2 createSession(int i, int i1)
    {
        BaseSession2 basesession2;
        if(ServiceTypes.isJdbc(i1))
            switch(i1)
            {
            default:
                return super.createSession(i, i1);

            case 66561:
                basesession2 = new SgipTransmitter(i, i1, this);
                break;

            case 66562:
                basesession2 = new SgipDeliverSession(i, i1, this);
                break;
            }
        else
            return super.createSession(i, i1);
        // The session's directory is the hex text of its number under the gateway's directory.
        String s = HexUtil.toHex(i);
        basesession2.setDirectory(new File(getDirectory(), s));
        return basesession2;
    }

    protected Message3 loadMessage(ResultSet resultset, long l)
    {
        try
        {
            SgipSubmit sgipsubmit = new SgipSubmit(0);
            sgipsubmit.spNumber = resultset.getString("sp_number");
            sgipsubmit.chargeNumber = resultset.getString("charge_number");
            // This count is kept only when user_number is null or empty; otherwise it is replaced
            // by the number of ';'-separated tokens, cast to byte.
            sgipsubmit.userCount = resultset.getInt("user_count");
            String s = resultset.getString("user_number");
            if(s != null && s.length() > 0)
            {
                // user numbers are stored as one ';'-separated column
                StringTokenizer stringtokenizer = new StringTokenizer(s, ";");
                sgipsubmit.userCount = (byte)stringtokenizer.countTokens();
                sgipsubmit.userNumbers = new String[sgipsubmit.userCount];
                int i = 0;
                do
                {
                    // The array was sized from the token count, so the loop fills every slot
                    // before either stop condition is reached.
                    if(i >= sgipsubmit.userCount || !stringtokenizer.hasMoreElements())
                        break;
                    sgipsubmit.userNumbers[i] = (String)stringtokenizer.nextElement();
                    i++;
                } while(true);
            }
            sgipsubmit.corpId = resultset.getString("corporation_id");
            sgipsubmit.serviceType = resultset.getString("service_type");
            sgipsubmit.feeType = (byte)resultset.getInt("fee_type");
            sgipsubmit.feeValue = resultset.getString("fee_value");
            sgipsubmit.givenValue = resultset.getString("given_value");
            sgipsubmit.agentFlag = (byte)resultset.getInt("agent_flag");
            sgipsubmit.moRelateToMtFlag = (byte)resultset.getInt("mo_relate_to_mt_flag");
            sgipsubmit.priority = (byte)resultset.getInt("priority");
            sgipsubmit.expireTime = resultset.getString("expire_time");
            sgipsubmit.scheduleTime = resultset.getString("schedule_time");
            sgipsubmit.reportFlag = (byte)resultset.getInt("report_flag");
            sgipsubmit.tpPid = (byte)resultset.getInt("tp_pid");
            sgipsubmit.tpUdhi = (byte)resultset.getInt("tp_udhi");
            sgipsubmit.messageCoding = (byte)resultset.getInt("message_coding");
            sgipsubmit.messageType = (byte)resultset.getInt("message_type");
            // The stored length is read but then overwritten by the real content length, which is
            // 0 for null content.
            sgipsubmit.messageLength = resultset.getInt("message_length");
            sgipsubmit.messageContent = resultset.getBytes("message_content");
            sgipsubmit.messageLength = sgipsubmit.messageContent != null ? sgipsubmit.messageContent.length : 0;
            // The link id comes from the "reserve" column.
            sgipsubmit.linkId = resultset.getString("reserve");
            Message3 message3 = new Message3();
            String s1 = resultset.getString("ih_gateway");
            // Destination is set only for a non-empty ih_gateway, and to null when
            // getDiscardDestination is true.
            if(s1 != null && s1.length() > 0)
                message3.setDestination(getDiscardDestination() ? null : s1);
            // The message id is the hex text of the row key l, and the submit time is the moment
            // of loading.
            message3.setMessageId(HexUtil.toHex(l));
            message3.getSmsContent().setPacket(sgipsubmit);
            message3.setSubmitTime((new TimeStamp()).toCompactString());
            SimpleLogger.log((new StringBuffer("SimpleMessage(")).append(message3.getId()).append(")@").append(getName2()).append(" : ").append(message3.isReport() ? "report" : "message").append(" was selected !").toString(), 0x40000000000000L);
            return message3;
        }
        catch(Exception exception)
        {
            SimpleLogger.log((new StringBuffer("SGIPGateway(")).append(getName2()).append(").loadMessage : ").append(exception.getMessage()).toString(), 0x8000000400000000L);
        }
        SimpleLogger.log((new StringBuffer("SGIPGateway(")).append(getName2()).append(").loadMessage : ").append("unexpected exit !").toString(), 0x8000000400000000L);
        return null;
    }

    /**
     * Parameters 1 to 12 depend on the kind of message; parameter 13 is shared by both kinds.
     */
    protected boolean saveMessage(Message3 message3, PreparedStatement preparedstatement)
    {
        try
        {
            // An ordinary message is bound from an SgipDeliver filled by copyTo.
            if(!message3.isReport())
            {
                SgipDeliver sgipdeliver = new SgipDeliver(0);
                message3.getSmsContent().copyTo(sgipdeliver);
                // UCS-2 content is converted before it is stored
                if(sgipdeliver.messageCoding == 8)
                {
                    // Coding 8 is rewritten to 15 even when the content is empty. Length changes
                    // only when bytes are converted.
                    sgipdeliver.messageCoding = 15;
                    if(sgipdeliver.messageContent != null && sgipdeliver.messageContent.length > 0)
                    {
                        sgipdeliver.messageContent = CharsetUtil.unicodeToGb2312(sgipdeliver.messageContent);
                        sgipdeliver.messageLength = sgipdeliver.messageContent.length;
                    }
                }
                preparedstatement.setString(1, sgipdeliver.userNumber);
                preparedstatement.setByte(2, sgipdeliver.tpPid);
                preparedstatement.setByte(3, sgipdeliver.tpUdhi);
                preparedstatement.setByte(4, sgipdeliver.messageCoding);
                preparedstatement.setInt(5, sgipdeliver.messageLength);
                preparedstatement.setBytes(6, sgipdeliver.messageContent);
                // Parameter 7 is 0 for a message. The report-only parameters 8 to 11 get null or
                // 0.
                preparedstatement.setInt(7, 0);
                preparedstatement.setString(8, null);
                preparedstatement.setInt(9, 0);
                preparedstatement.setInt(10, 0);
                preparedstatement.setInt(11, 0);
                preparedstatement.setString(12, sgipdeliver.linkId);
            } else
            {
                // A report fills the same parameters: 2 to 6 get zeros and null content, and
                // parameter 7 is 1.
                SgipReport sgipreport = new SgipReport(0);
                message3.getSmsContent().copyTo(sgipreport);
                preparedstatement.setString(1, sgipreport.userNumber);
                preparedstatement.setInt(2, 0);
                preparedstatement.setInt(3, 0);
                preparedstatement.setInt(4, 0);
                preparedstatement.setInt(5, 0);
                preparedstatement.setBytes(6, null);
                preparedstatement.setInt(7, 1);
                // The report id comes from the message itself, not from the report packet.
                preparedstatement.setString(8, message3.getReportId());
                preparedstatement.setInt(9, sgipreport.reportType);
                preparedstatement.setInt(10, sgipreport.state);
                preparedstatement.setInt(11, sgipreport.errorCode);
                preparedstatement.setString(12, sgipreport.reserve);
            }
            // The destination is used for reports and the source for messages, unless
            // getDiscardSource forces null.
            preparedstatement.setString(13, getDiscardSource() ? null : (message3.isReport() ? message3.getDestination() : message3.getSource()));
            preparedstatement.execute();
            SimpleLogger.log((new StringBuffer("SimpleMessage(")).append(message3.getId()).append(")@").append(getName2()).append(" : ").append(message3.isReport() ? "report" : "message").append(" was inserted !").toString(), 0x40000000000000L);
            return true;
        }
        catch(Exception exception)
        {
            // After this log line, control falls through to the second log line and the false
            // return.
            SimpleLogger.log((new StringBuffer("SGIPGateway(")).append(getName2()).append(").saveMessage : ").append(exception.getMessage()).toString(), 0x8000000200000000L);
        }
        SimpleLogger.log((new StringBuffer("SGIPGateway(")).append(getName2()).append(").saveMessage : ").append("unexpected exit !").toString(), 0x8000000200000000L);
        return false;
    }
}
