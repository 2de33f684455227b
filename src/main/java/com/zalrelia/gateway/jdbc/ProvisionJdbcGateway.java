/*
 * Moves provisioning records between database rows and Message3 objects, and creates the two
 * provisioning session kinds for their JDBC service types. Every other service type goes to
 * JdbcGateway. loadMessage copies named columns into message fields and properties. saveMessage
 * binds 22 positional parameters, putting numeric defaults in place of empty type fields. The
 * column names read in loadMessage and the parameter order in saveMessage must both match the SQL
 * used by the caller.
 */
package com.zalrelia.gateway.jdbc;

import com.zalrelia.HexUtil;
import com.zalrelia.SimpleLogger;
import com.zalrelia.message.Message3;
import com.zalrelia.session.BaseSession2;
import com.zalrelia.session.ServiceTypes;
import com.zalrelia.session.jdbc.JdbcProvisionSession;
import com.zalrelia.session.jdbc.ProvisionTransmitter;

import java.io.File;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class ProvisionJdbcGateway extends JdbcGateway {

    /**
     * Uses the fixed type code 0x0C010300.
     */
    public ProvisionJdbcGateway(String str)
    {
        super(0x0C010300, str);
    }

    /**
     * Lets a subclass supply its own type code while keeping this mapping.
     */
    protected ProvisionJdbcGateway(int i, String str)
    {
        super(i, str);
    }

    /**
     * Only JDBC types 65793 and 65794 are built here; any other type returns the parent's session
     * without the directory step.
     */
    public BaseSession2 createSession(int i, int j)
    {
        BaseSession2 provisionRegisterSession;
        java.lang.String s;
        if(ServiceTypes.isJdbc(j))
            switch(j)
            {
            default:
                return super.createSession(i, j);

            case 65793: 
                provisionRegisterSession = new ProvisionTransmitter(i, j, this);
                break;

            case 65794: 
                provisionRegisterSession = new JdbcProvisionSession(i, j, this);
                break;
            }
        else
            return super.createSession(i, j);
        // Each session works in a subdirectory named by the hex text of its number.
        s = HexUtil.toHex(i);
        provisionRegisterSession.setDirectory(new File(getDirectory(), s));
        return provisionRegisterSession;
    }

    protected Message3 loadMessage(ResultSet resultset, long l)
    {
        try
        {
            Message3 message3 = new Message3();
            // Unlike the CMPP and SGIP loaders, ih_gateway is used even when it is null or empty;
            // the discard flag forces null.
            message3.setDestination(getDiscardDestination() ? null : resultset.getString("ih_gateway"));
            // A non-empty TransactionID becomes the message id. Otherwise the hex text of the row
            // key l is used.
            java.lang.String s = resultset.getString("TransactionID");
            if(s != null && s.length() > 0)
                message3.setMessageId(s);
            else
                message3.setMessageId(HexUtil.toHex(l));
            message3.setMessageType(resultset.getString("MsgType"));
            message3.setSendDeviceType(resultset.getString("SendDeviceType"));
            message3.setSendDeviceId(resultset.getString("SendDeviceID"));
            // A record carries exactly one destination device, held in slot 0.
            message3.setDestinationCount(1);
            message3.setDestinationDeviceType(0, resultset.getString("DestDeviceType"));
            message3.setDestinationDeviceId(0, resultset.getString("DestDeviceID"));
            message3.setFeeUserType(resultset.getString("FeeUserType"));
            message3.setFeeUserAddress(resultset.getString("FeeUserAddress"));
            s = resultset.getString("FeeUserCode");
            // The code is kept as bytes from getBytes with the default charset, and saveMessage
            // turns it back into text with the same default.
            if(s != null && s.length() > 0)
                message3.setFeeUserCode(s.getBytes());
            message3.setDestUserType(resultset.getString("DestUserType"));
            message3.setDestUserAddress(resultset.getString("DestUserAddress"));
            s = resultset.getString("DestUserCode");
            if(s != null && s.length() > 0)
                message3.setDestUserCode(s.getBytes());
            message3.setLinkId(resultset.getString("LinkID"));
            // getInt gives 0 for SQL NULL, so a missing ActionID, ActionReasonID or AccessMode
            // becomes 0.
            message3.setIntProperty("ActionID", resultset.getInt("ActionID"));
            message3.setIntProperty("ActionReasonID", resultset.getInt("ActionReasonID"));
            message3.setSpId(resultset.getString("SPID"));
            message3.setSpServiceId(resultset.getString("SPServiceID"));
            message3.setIntProperty("AccessMode", resultset.getInt("AccessMode"));
            s = resultset.getString("FeatureStr");
            if(s != null && s.length() > 0)
                message3.setBytesProperty("FeatureStr", s.getBytes());
            // Any non-zero exdata_report marks the message as a report; saveMessage writes 1 or 0
            // back to the same flag.
            message3.setReport(resultset.getInt("exdata_report") != 0);
            message3.setExdataStatus(resultset.getString("exdata_status"));
            SimpleLogger.log((new StringBuffer("SimpleMessage(")).append(message3.getId()).append(")@").append(getName2()).append(" : ").append(message3.isReport() ? "report" : "message").append(" was selected !").toString(), 0x40000000000000L);
            return message3;
        }
        catch(Exception exception)
        {
            SimpleLogger.log((new StringBuffer("ProvisionGateway(")).append(getName2()).append(").loadMessage : ").append(exception.getMessage()).toString(), 0x8000000400000000L);
        }
        SimpleLogger.log((new StringBuffer("ProvisionGateway(")).append(getName2()).append(").loadMessage : ").append("unexpected exit !").toString(), 0x8000000400000000L);
        return null;
    }

    /**
     * Binds 22 parameters in a fixed order; an empty type field is replaced by an integer default
     * instead of being left empty.
     */
    protected boolean saveMessage(Message3 message3, PreparedStatement preparedstatement)
    {
        try
        {
            preparedstatement.setString(1, message3.getMessageType());
            preparedstatement.setString(2, message3.getId());
            // Example: a null or empty send device type binds 400. The destination device type
            // defaults to 0, and the fee and destination user types default to 1.
            java.lang.String s = message3.getSendDeviceType();
            if(s != null && s.length() > 0)
                preparedstatement.setString(3, s);
            else
                preparedstatement.setInt(3, 400);
            preparedstatement.setString(4, message3.getSendDeviceId());
            s = message3.getDestinationDeviceType(0);
            if(s != null && s.length() > 0)
                preparedstatement.setString(5, s);
            else
                preparedstatement.setInt(5, 0);
            preparedstatement.setString(6, message3.getDestinationDeviceId(0));
            s = message3.getFeeUserType();
            if(s != null && s.length() > 0)
                preparedstatement.setString(7, s);
            else
                preparedstatement.setInt(7, 1);
            preparedstatement.setString(8, message3.getFeeUserAddress());
            // An empty or missing fee user code is bound as SQL NULL instead of an empty string.
            byte abyte0[] = message3.getFeeUserCode();
            if(abyte0 != null && abyte0.length > 0)
                preparedstatement.setString(9, new String(abyte0));
            else
                preparedstatement.setString(9, null);
            s = message3.getDestUserType();
            if(s != null && s.length() > 0)
                preparedstatement.setString(10, s);
            else
                preparedstatement.setInt(10, 1);
            preparedstatement.setString(11, message3.getDestUserAddress());
            abyte0 = message3.getDestUserCode();
            if(abyte0 != null && abyte0.length > 0)
                preparedstatement.setString(12, new String(abyte0));
            else
                preparedstatement.setString(12, null);
            preparedstatement.setString(13, message3.getLinkId());
            // A property that was never set falls back to 0, the same value loadMessage gives a
            // NULL column.
            preparedstatement.setInt(14, message3.getIntProperty("ActionID", 0));
            preparedstatement.setInt(15, message3.getIntProperty("ActionReasonID", 0));
            preparedstatement.setString(16, message3.getSpId());
            preparedstatement.setString(17, message3.getSpServiceId());
            preparedstatement.setInt(18, message3.getIntProperty("AccessMode", 0));
            // FeatureStr is turned into text with ISO8859-1, which maps each byte to one
            // character.
            abyte0 = message3.getBytesProperty("FeatureStr", (byte[])null);
            if(abyte0 != null && abyte0.length > 0)
                preparedstatement.setString(19, new String(abyte0, "ISO8859-1"));
            else
                preparedstatement.setString(19, null);
            preparedstatement.setInt(20, !message3.isReport() ? 0 : 1);
            preparedstatement.setString(21, message3.getExdataStatus());
            // Parameter 22 takes the destination for a report and the source otherwise, or null
            // when getDiscardSource is true.
            if(message3.isReport())
                preparedstatement.setString(22, getDiscardSource() ? null : message3.getDestination());
            else
                preparedstatement.setString(22, getDiscardSource() ? null : message3.getSource());
            // True only when execute returns without an exception; any failure is logged twice and
            // gives false.
            preparedstatement.execute();
            SimpleLogger.log((new StringBuffer("SimpleMessage(")).append(message3.getId()).append(")@").append(getName2()).append(" : ").append("provision was inserted !").toString(), 0x40000000000000L);
            return true;
        }
        catch(Exception exception)
        {
            SimpleLogger.log((new StringBuffer("ProvisionGateway(")).append(getName2()).append(").saveMessage : ").append(exception.getMessage()).toString(), 0x8000000200000000L);
        }
        SimpleLogger.log((new StringBuffer("ProvisionGateway(")).append(getName2()).append(").saveMessage : ").append("unexpected exit !").toString(), 0x8000000200000000L);
        return false;
    }
}
