/*
 * Moves messages between the gateway's in-memory queues and a database table. loadMessage maps one
 * result-set row into a Message3, and saveMessage binds a Message3 to 24 insert parameters,
 * converting unicode content to and from GB2312 on the way. receiveMessage takes a row into the
 * receive queue, and transmitMessage drains the transmit queue into the database. Each returns 1
 * when the queues cannot take the work yet, 0 when the message was handled and -1 on failure. Both
 * run the configured filters first and turn a forbidden message that asks for a report into a
 * FORBIDN report placed on the opposite queue. The discard flags set by preprocess blank the
 * source and destination columns in both directions.
 */
package com.zalrelia.gateway.jdbc;

import com.zalrelia.HexUtil;
import com.zalrelia.CharsetUtil;
import com.zalrelia.SimpleLogger;
import com.zalrelia.TimeStamp;
import com.zalrelia.XmlTag;
import com.zalrelia.BaseMessage;
import com.zalrelia.connection.jdbc.ConnectionType;
import com.zalrelia.gateway.SimpleGateway;
import com.zalrelia.message.Message3;
import com.zalrelia.security.Account;
import com.zalrelia.security.JdbcConfig;
import com.zalrelia.session.BaseSession2;
import com.zalrelia.session.ServiceTypes;
import com.zalrelia.session.jdbc.MessageReceiverSession;
import com.zalrelia.session.jdbc.MessageTransmitter;

import java.io.File;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * JDBC Gateway.
 */

public class JdbcGateway extends SimpleGateway
{
	/** If the source name is discarded. */
	private boolean discardSource;

	/** If the destination name is discarded. */
	private boolean discardDestination;

	/**
	 * Uses a fixed service type for the plain gateway; the protected constructor lets subclasses
	 * pass their own.
	 */
	public JdbcGateway(String name)
	{
		super(201392128, name);
	}

	protected JdbcGateway(int serviceType, String name)
	{
		super(serviceType, name);
	}

	public boolean getDiscardSource()
	{
		return discardSource;
	}

	public boolean getDiscardDestination()
	{
		return discardDestination;
	}

	/**
	 * Only the presence of each discard tag counts, not its value. With no config the flags keep
	 * their current values, which are false unless set before. Always returns true.
	 */
	protected boolean preprocess()
	{
		XmlTag config = getConfig();
		if (config != null)
		{
			discardSource = (config.getTag("\\miscellaneas\\discard_source_name") != null);
			discardDestination = (config.getTag("\\miscellaneas\\discard_destination_name") != null);
		}

		return true;
	}

	/**
	 * Builds the peer's connection settings from its config element. The connection type is only
	 * set when the type value is non-empty, while driver, url, label, account, password and prefix
	 * are copied as given, null included.
	 */
	public Account readPeer(XmlTag config)
	{
		JdbcConfig jdbcConfig = new JdbcConfig();

		String type = config.getValue("\\.type");
		if (type != null && type.length() > 0)
		{
			jdbcConfig.setType(ConnectionType.toType(type));
		}
		jdbcConfig.setDriver(config.getValue("\\driver"));
		jdbcConfig.setUrl(config.getValue("\\url"));
		jdbcConfig.setLabel(config.getValue("\\.name"));
		jdbcConfig.setAccount(config.getValue("\\account"));
		jdbcConfig.setPassword(config.getValue("\\password"));
		jdbcConfig.setPrefix(config.getValue("\\prefix"));

		return jdbcConfig;
	}

	public BaseSession2 createSession(int id, int type)
	{
		// Non-JDBC types and JDBC types without a session class here both go to the superclass, so
		// only the two handled types get a per-session directory below.
		if (ServiceTypes.isJdbc(type) == false) return super.createSession(id, type);

		BaseSession2 session = null;
		switch(type)
		{
		case 66049:
			session = new MessageTransmitter(id, type, this);
			break;
		case 66050:
			session = new MessageReceiverSession(id, type, this);
			break;

		default:
			return super.createSession(id, type);
		}

		// Each session works in a subdirectory of the gateway directory named by the hex form of
		// its id.
		String directory = HexUtil.toHex(id);
		session.setDirectory(new File(getDirectory(), directory));

		return session;
	}

	/**
	 * Reads the columns by name, so the query must select all of them. Any SQLException or
	 * conversion failure is logged and yields null, which receiveMessage turns into -1.
	 */
	protected Message3 loadMessage(ResultSet resultSet, long rowId)
	{
		try
		{
			Message3 message = new Message3();
			message.setMessageType(resultSet.getString("messageType"));
			message.setMessageId(resultSet.getString("messageID"));
			message.setCorrelationId(resultSet.getString("correlationID"));
			message.setReportId(resultSet.getString("reportID"));
			message.setAcknowledgedId(resultSet.getString("acknowledgedID"));
			message.setSource(getDiscardSource() ? null : resultSet.getString("source"));
			message.setDestination(getDiscardDestination() ? null : resultSet.getString("destination"));
			message.setSourcePeerName(resultSet.getString("sourcePeer"));
			message.setDestinationPeers(resultSet.getString("destinationPeers"));
			message.setServiceType(resultSet.getString("serviceType"));
			message.setPriority(resultSet.getInt("priority"));
			message.setScheduleTime(resultSet.getString("scheduleTime"));
			message.setValidTime(resultSet.getString("validTime"));
			// The int columns are narrowed to their low 8 bits by the byte cast, so a stored 300
			// becomes 44.
			message.getSmsContent().setClassFlag((byte)resultSet.getInt("classFlag"));
			message.getSmsContent().setProtocolId((byte)resultSet.getInt("protocolID"));
			byte coding = (byte)resultSet.getInt("coding");
			byte[] content = resultSet.getBytes("content");
			// coding 15 is stored as GB2312 and converted to coding 8 (unicode)
			if (coding == 15)
			{
				coding = 8;
				if (content != null && content.length > 0)
				{
					content = CharsetUtil.gb2312ToUnicode(content);
				}
			}
			message.getSmsContent().setEncoding(coding);
			message.getSmsContent().setContent(content);
			message.setReportNeeded((resultSet.getInt("reportNeeded") != 0));
			message.setDeliveryResult(resultSet.getInt("deliveryResult"));
			message.setReport((resultSet.getInt("deliveryReport") != 0));
			message.setDeliveryStatus(resultSet.getString("deliveryStatus"));
			message.setSubmitTime(resultSet.getString("submitTime"));
			message.setReportTime(resultSet.getString("reportTime"));
			// Properties are only parsed when the column holds a non-empty string; otherwise the
			// message keeps the properties it was created with.
			String extended = resultSet.getString("properties");
			if (extended != null && extended.length() > 0)
			{
				BaseMessage serviceId = new BaseMessage();
				serviceId.parsePropertyString(extended);
				message.setProperties(serviceId);
			}

			// The message id and submit time read from the row are replaced here. The id becomes
			// the hex form of rowId and the submit time becomes the current time, so the stored
			// values of those two columns are not kept.
			message.setMessageId(HexUtil.toHex(rowId));
			message.setTimestamp(System.currentTimeMillis());
			message.setSubmitTime(new TimeStamp().toCompactString());

			SimpleLogger.log("SimpleMessage(" + message.getMessageId() + ")@" + getName2() + " : " + (message.isReport() ? "report" : "message") + " was selected !", 18014398509481984L);

			return message;
		}
		catch(Exception exception)
		{
			SimpleLogger.log("JDBCGateway(" + getName2() + ").loadMessage : " + exception.getMessage(), -9223372019674906624L);
		}
		SimpleLogger.log("JDBCGateway(" + getName2() + ").loadMessage : " + "unexpected exit !", -9223372019674906624L);

		return null;
	}

	/**
	 * Binds parameters 1 to 24 in a fixed order, so the statement's placeholders must list the
	 * columns in exactly this order. Returns false, after logging, if any binding or the execute
	 * throws.
	 */
	protected boolean saveMessage(Message3 message, PreparedStatement statement)
	{
		try
		{
			statement.setString(1, message.getMessageType());
			statement.setString(2, message.getMessageId());
			statement.setString(3, message.getCorrelationId());
			statement.setString(4, message.getReportId());
			statement.setString(5, message.getAcknowledgedId());
			statement.setString(6, (getDiscardSource() ? null : message.getSource()));
			statement.setString(7, (getDiscardDestination() ? null : message.getDestination()));
			statement.setString(8, message.getSourcePeerName());
			statement.setString(9, message.getDestinationPeers());
			statement.setString(10, message.getServiceType());
			statement.setInt(11, message.getPriority());
			statement.setString(12, message.getScheduleTime());
			statement.setString(13, message.getValidTime());
			statement.setInt(14, message.getSmsContent().getClassFlag());
			statement.setInt(15, message.getSmsContent().getProtocolId());
			byte coding = message.getSmsContent().getEncoding();
			byte[] content = message.getSmsContent().getData();
			// coding 8 (unicode) is stored as GB2312 with coding 15
			if (coding == 8)
			{
				coding = 15;
				if (content != null && content.length > 0)
				{
					content = CharsetUtil.unicodeToGb2312(content);
				}
			}
			statement.setInt(16, coding);
			statement.setBytes(17, content);
			// Booleans are stored as 1 or 0, matching the non-zero test in loadMessage.
			statement.setInt(18, (message.isReportNeeded() ? 1 : 0));
			statement.setInt(19, message.getDeliveryResult());
			statement.setInt(20, (message.isReport() ? 1 : 0));
			statement.setString(21, message.getDeliveryStatus());
			statement.setString(22, message.getSubmitTime());
			statement.setString(23, message.getReportTime());
			// A message without properties stores SQL null, which loadMessage skips when reading
			// back.
			BaseMessage extended = message.getProperties();
			if (extended != null)
			{
				statement.setString(24, extended.toPropertyString());
			}
			else
			{
				statement.setString(24, null);
			}
			statement.execute();

			SimpleLogger.log("SimpleMessage(" + message.getMessageId() + ")@" + getName2() + " : " + (message.isReport() ? "report" : "message") + " was inserted !", 18014398509481984L);

			return true;
		}
		catch(Exception exception)
		{
			SimpleLogger.log("JDBCGateway(" + getName2() + ").saveMessage : " + exception.getMessage(), -9223372028264841216L);
		}
		SimpleLogger.log("JDBCGateway(" + getName2() + ").saveMessage : " + "unexpected exit !", -9223372028264841216L);

		return false;
	}

	/**
	 * Both queues are checked before loading because a forbidden message that wants a report goes
	 * to the transmit queue rather than the receive queue. Returning 1 loads nothing.
	 */
	public int receiveMessage(Object resultSet, long rowId)
	{
		if (canAddReceiveMessage() == false || canAddTransmitMessage() == false) return 1;

		Message3 message = loadMessage((ResultSet)resultSet, rowId);
		if (message == null)
		{
			SimpleLogger.log("JDBCGateway(" + getName2() + ").receiveMessage : " + "fail to load message !", -9223372019674906624L);
			return -1;
		}

		if (hasFilters() && isForbiddenMessage(message))
		{
			notifyListeners("forbidden", (message.isReport() ? "report" : "message") + "(" + message.getMessageId() + ")");
			SimpleLogger.log("SimpleMessage(" + message.getMessageId() + ")@" + getName2() + " : " + (message.isReport() ? "report" : "message") + " is forbidden !", 18014398509481984L);
			// A forbidden message with no report requested is dropped but still counts as handled.
			if (message.isReportNeeded() == false) return 0;

			// The same message object is turned into a report with status FORBIDN, stamped with
			// the current time, and queued for transmit instead of being received.
			message.setReport(true);
			message.setDeliveryStatus("FORBIDN");
			message.setReportTime(new TimeStamp().toCompactString());

			addTransmitMessage(message);
			return 0;
		}

		addReceiveMessage(message);
		notifyListeners("receive", (message.isReport() ? "report" : "message") + "0x(" + message.getMessageId() + ")");

		return 0;
	}

	/**
	 * Needs room in the receive queue as well, since a forbidden message's report is placed there.
	 * Returns 1 when there is nothing to send or no room.
	 */
	public int transmitMessage(Object statement)
	{
		if (hasTransmitMessages() == false || canAddReceiveMessage() == false) return 1;

		Message3 message = pollTransmitMessage();
		if (message == null)
		{
			SimpleLogger.log("JDBCGateway(" + getName2() + ").transmitMessage : " + "fail to read message !", -9223372019674906624L);
			return -1;
		}

		if (hasFilters() && isForbiddenMessage(message))
		{
			notifyListeners("forbidden", (message.isReport() ? "report" : "message") + "(" + message.getMessageId() + ")");
			SimpleLogger.log("SimpleMessage(" + message.getMessageId() + ")@" + getName2() + " : " + (message.isReport() ? "report" : "message") + " is forbidden !", 18014398509481984L);
			if (message.isReportNeeded() == false) return 0;

			message.setReport(true);
			message.setDeliveryStatus("FORBIDN");
			message.setReportTime(new TimeStamp().toCompactString());

			addReceiveMessage(message);
			return 0;
		}

		// Only messages that pass the filters reach the insert. The object passed in must be a
		// PreparedStatement prepared for saveMessage's 24 parameters.
		if (saveMessage(message, (PreparedStatement)statement) == false)
		{
			SimpleLogger.log("JDBCGateway(" + getName2() + ").transmitMessage : " + "fail to save message !", -9223372019674906624L);
			return -1;
		}

		notifyListeners("transmit", (message.isReport() ? "report" : "message") + "0x(" + message.getMessageId() + ")");

		return 0;
	}
}
