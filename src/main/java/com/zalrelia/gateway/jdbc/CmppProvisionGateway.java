/*
 * Moves provisioning requests between a database and the gateway's messages, using the destination
 * address to carry the request type. loadMessage checks a row's service id against the service
 * provisioner session. It then builds a message whose single destination is the service's user
 * name followed by a type-specific suffix. saveMessage reverses this: the prefix of the first
 * destination peer name picks the message type written to the statement, and the other message
 * fields fill the remaining parameters. Rejected input is logged and reported as null or false.
 */
package com.zalrelia.gateway.jdbc;

import com.zalrelia.HexUtil;
import com.zalrelia.SimpleLogger;
import com.zalrelia.message.Message3;
import com.zalrelia.session.jdbc.ServiceProvisioner;
import com.zalrelia.session.jdbc.TransmitterConfig;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class CmppProvisionGateway extends ProvisionJdbcGateway
{
    public CmppProvisionGateway(String name)
    {
        super(201392897, name);
    }

    /**
     * getService
     *
     * @param name String
     * @return TransmitterConfig
     */
    public TransmitterConfig getService(String name)
    {
        // The provisioner is found as a session under a fixed key; when no such session exists,
        // every service lookup yields null.
        ServiceProvisioner sp = (ServiceProvisioner)findSessionByKey(65795);
        return sp != null ? sp.getService(name) : null;
    }

    /**
     * loadMessage
     *
     * @param rs ResultSet
     * @param sequence long
     * @return Message3
     */
    protected Message3 loadMessage(ResultSet rs, long sequence)
    {
        Message3 message = null;
        try {
            String key_id = rs.getString("SPServiceID");
            // A row without SPServiceID, or with one the provisioner does not know, is rejected
            // before any message is built.
            if ((key_id == null) || (key_id.length() <= 0)) {
                SimpleLogger.log(new StringBuffer("CMPPProvisionGateway(").append(getName2()).
                                 append(").loadMessage : ").append("null service id !").toString(),
                                 -9223372019674906624L);
                return null;
            }
            TransmitterConfig tc = getService(key_id);
            if (tc == null) {
                SimpleLogger.log(new StringBuffer("CMPPProvisionGateway(").append(getName2()).
                                 append(").loadMessage : ").append("invalid service id(").
                                 append(key_id).append(") !").toString(), -9223372019674906624L);
                return null;
            }
            // Build Message
            message = new Message3();
            // TransactionID is used as the message id when present; otherwise the hex form of the
            // sequence is used.
            String value = rs.getString("TransactionID");
            if ((value != null) && (value.length() > 0))
                message.setMessageId(value);
            else
                message.setMessageId(HexUtil.toHex(sequence));
            message.setServiceType(key_id);
            // A non-zero exdata_report marks the message as a delivery report; a SQL NULL reads as
            // 0, so it is treated as a normal message.
            message.setDeliveryReport(rs.getInt("exdata_report") != 0);
            message.setDeliveryStatus(rs.getString("exdata_status"));
            String msg_type = rs.getString("MsgType");
            if ((msg_type == null) || (msg_type.length() <= 0)) {
                SimpleLogger.log(new StringBuffer("CMPPProvisionGateway(").append(getName2()).
                                 append(").loadMessage : ").append("null message type !").toString(),
                                 -9223372019674906624L);
                return null;
            }
            value = rs.getString("SendDeviceID");
            if ((value != null) && (value.length() > 0)) {
                // SendDeviceID and FeeUserAddress are concatenated directly with no separator; if
                // FeeUserAddress is null, StringBuffer appends the text "null".
                String address = rs.getString("FeeUserAddress");
                message.setSourcePeerName(new StringBuffer(value).append(address).toString());
            }
            else
                message.setSourcePeerName(rs.getString("FeeUserAddress"));
            // Exactly one destination is set, and its address encodes the request type.
            message.setDestinationCount(1);
            if (msg_type.equals("SubscribeServiceReq")) {
                // Each type appends its own four-digit suffix to the service user name;
                // SyncOrderRelationReq also appends ActionID. Example: user name "1065" with
                // ActionID 2 gives "106599972".
                value = new StringBuffer(String.valueOf(tc.getUserName())).append("9999").toString();
                message.setDestinationPeerAddress(0, value);
            }
            else if (msg_type.equals("UnSubscribeServiceReq")) {
                value = new StringBuffer(String.valueOf(tc.getUserName())).append("9998").toString();
                message.setDestinationPeerAddress(0, value);
            }
            else if (msg_type.equals("SyncOrderRelationReq")) {
                String action = Integer.toString(rs.getInt("ActionID"));
                value = new StringBuffer(String.valueOf(tc.getUserName())).append("9997").append(action).toString();
                message.setDestinationPeerAddress(0, value);
            }
            else if (msg_type.equals("DeliverMessage")) {
                value = new StringBuffer(String.valueOf(tc.getUserName())).append("9996").toString();
                message.setDestinationPeerAddress(0, value);
                message.setLinkId(rs.getString("LinkID"));
            }
            else {
                SimpleLogger.log(new StringBuffer("CMPPProvisionGateway(").append(getName2()).
                                 append(").loadMessage : ").append("invalid message type(").
                                 append(msg_type).append(") !").toString(), -9223372019674906624L);
                return null;
            }
            // Content falls back from the service setting to FeatureStr, then to the message type
            String content = tc.getDatabaseName();
            if ((content == null) || (content.length() <= 0))
                content = rs.getString("FeatureStr");
            if ((content == null) || (content.length() <= 0))
                content = msg_type;
            message.getSmsContent().setEncoding((byte)0);
            // getBytes() uses the platform default charset, so the stored bytes depend on the
            // JVM's settings.
            message.getSmsContent().setContent(content.getBytes());
            SimpleLogger.log(new StringBuffer("SimpleMessage(").append(message.getMessageId()).
                             append(")@").append(getName2()).append(" : ").
                             append("provision was selected !").toString(), 18014398509481984L);
        }
        catch (Exception e) {
            // Any exception discards the partly built message, so the caller gets null.
            message = null;
            SimpleLogger.log(new StringBuffer("CMPPProvisionGateway(").append(getName2()).
                             append(").loadMessage : ").append(e.getMessage()).toString(),
                             -9223372019674906624L);
            SimpleLogger.log(new StringBuffer("CMPPProvisionGateway(").append(getName2()).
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
    protected boolean saveMessage(Message3 message, PreparedStatement ps)
    {
        try {
            // Only the first destination is examined; a message with none is rejected.
            if (message.getDestinationCount() <= 0) {
                SimpleLogger.log(new StringBuffer("CMPPProvisionGateway(").append(getName2()).
                                 append(").saveMessage : ").append("no destination peers !").
                                 toString(), -9223372028264841216L);
                return false;
            }
            // Only the 9999, 9998 and 9997 prefixes are accepted; any other peer name, one
            // starting with 9996 included, is rejected without executing the statement.
            String value = message.getDestinationPeerName(0);
            if ((value != null) && (value.length() > 0)) {
                // The destination prefix selects the provision message type
                if (value.startsWith("9999")) {
                    ps.setString(1, "SubscribeServiceReq");
                }
                else if (value.startsWith("9998")) {
                    ps.setString(1, "UnSubscribeServiceReq");
                }
                else if (value.startsWith("9997")) {
                    ps.setString(1, "SyncOrderRelationReq");
                }
                else {
                    SimpleLogger.log(new StringBuffer("CMPPProvisionGateway(").append(getName2()).
                                     append(").saveMessage : ").append("invalid destination address(").
                                     append(value).append(") !").toString(),
                                     -9223372028264841216L);
                    return false;
                }
            }
            else {
                SimpleLogger.log(new StringBuffer("CMPPProvisionGateway(").append(getName2()).
                                 append(").saveMessage : ").append("null destination address !").
                                 toString(), -9223372028264841216L);
                return false;
            }
            String prefix = "0001";
            value = message.getSourcePeerName();
            if ((value != null) && (value.length() > 0)) {
                value = value.trim();
                // A trimmed source of exactly 15 characters is split into a four-character prefix
                // and an 11-character address. Example: "123456789012345" gives prefix "1234" and
                // address "56789012345". Any other length keeps the whole value with prefix
                // "0001".
                if (value.length() == 15) {
                    prefix = value.substring(0, 4);
                    value = value.substring(4);
                }
            }
            else {
                SimpleLogger.log(new StringBuffer("CMPPProvisionGateway(").append(getName2()).
                                 append(").saveMessage : ").append("source address is null !").
                                 toString(), -9223372028264841216L);
                return false;
            }
            ps.setString(2, message.getMessageId());
            // Parameters 3, 5, 7 and 10 always receive the same fixed strings, and the split
            // source address fills both 8 and 11.
            ps.setString(3, "400");
            ps.setString(4, null);
            ps.setString(5, "0");
            ps.setString(6, prefix);
            ps.setString(7, "1");
            ps.setString(8, value);
            // The service data, service info and FeatureStr bytes are decoded with the platform
            // default charset; missing or empty bytes become SQL NULL.
            byte[] bytes;
            if ((bytes = message.getServiceData()) == null || bytes.length <= 0) {
               ps.setString(9, null);
            }
            else {
               ps.setString(9, new String(bytes));
            }
            ps.setString(10, "1");
            ps.setString(11, value);
            if ((bytes = message.getServiceInfo()) == null || bytes.length <= 0) {
               ps.setString(12, null);
            }
            else {
               ps.setString(12, new String(bytes));
            }
            ps.setString(13, message.getServiceAlias());
            // The integer fields default to 0 when the message does not carry them.
            ps.setInt(14, message.getIntValue("ActionID", 0));
            ps.setInt(15, message.getIntValue("ActionReasonID", 0));
            ps.setString(16, message.getServiceName());
            ps.setString(17, message.getServiceType());
            ps.setInt(18, message.getIntValue("AccessMode", 0));
            if ((bytes = message.getBytesValue("FeatureStr",(byte[])null)) == null || bytes.length <= 0) {
               ps.setString(19, null);
            }
            else {
               ps.setString(19, new String(bytes));
            }
            // The report flag is written as 1 or 0, the same encoding loadMessage reads back from
            // exdata_report.
            ps.setInt(20, message.isDeliveryReport() ? 1 : 0);
            ps.setString(21, message.getDeliveryStatus());
            ps.setString(22, null);
            // The statement is executed once per message; ps is not closed here.
            ps.execute();
            SimpleLogger.log(new StringBuffer("SimpleMessage(").append(message.getMessageId()).append(")@").
                             append(getName2()).append(" : ").append("provision was inserted !").
                             toString(), 18014398509481984L);
            return true;
        }
        catch (Exception e) {
            SimpleLogger.log(new StringBuffer("CMPPProvisionGateway(").append(getName2()).
                             append(").saveMessage : ").append(e.getMessage()).toString(),
                             -9223372028264841216L);
            SimpleLogger.log(new StringBuffer("CMPPProvisionGateway(").append(getName2()).
                             append(").saveMessage : ").append("unexpected exit !").toString(),
                             -9223372028264841216L);
        }
        // Reached only after an exception was caught and logged; validation failures have already
        // returned false above.
        return false;
    }
}
