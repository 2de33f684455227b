/*
 * Moves rows from a database table to the gateway, one row per call. login prepares a query for
 * rows whose id is above lastRowId and a delete by id. performProcess opens that query when no
 * result set is held; otherwise it hands the current row to the gateway's receiveMessage.
 * performRoutine advances the cursor and closes the set once it runs out. The two share resultSet
 * and lastRowId, so performRoutine must move the cursor onto a row before performProcess reads it,
 * and logout closes the open cursor and both statements.
 */
package com.zalrelia.session.jdbc;

import com.zalrelia.SequenceId;
import com.zalrelia.SimpleLogger;
import com.zalrelia.connection.jdbc.ConnectionType;
import com.zalrelia.connection.jdbc.JdbcConnection;
import com.zalrelia.gateway.jdbc.JdbcGateway;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * This class is used to transfer messages from a database table to the gateway.
 */
public class MessageTransmitter extends JdbcSession {
	/**
	 * Prepared in login with lastRowId as its one parameter; null until login succeeds.
	 */
	private PreparedStatement selectStatement;
	private PreparedStatement deleteStatement;
	/**
	 * Open cursor shared by performRoutine and performProcess; null means the next performProcess
	 * runs a fresh query.
	 */
	private ResultSet resultSet;

	/**
	 * Id of the last row taken from the cursor. It starts at 0, so the first query returns every
	 * row with a positive id, and rows at or below it are not read again by this session.
	 */
	private long lastRowId   = 0;
	private SequenceId sequence;

	public MessageTransmitter(
		int type,
		int id,
		JdbcGateway gateway) {
		super(type, id, gateway);
		// Supplies the unique id passed with each handled message, built from the gateway's
		// getName2 value.
		sequence   = new SequenceId(gateway.getName2());
	}

	/**
	 * Only drops references; the cursor and statements are closed by logout, not here.
	 */
	public void finalize() {
		super.finalize();

		selectStatement = null;
		deleteStatement = null;
		resultSet		= null;

		sequence = null;
	}

	/**
	 * Advances the shared cursor. When next() finds no row, the set is closed and nulled and
	 * setMaximum gets 1; otherwise setMaximum gets -1 and the cursor stays on the row for
	 * performProcess. With no cursor open it does nothing and returns true, and any exception is
	 * logged and gives false.
	 */
	protected boolean performRoutine() {
		try {
			if (resultSet != null) {
				if (! resultSet.next()) {
					setMaximum(1);
					resultSet.close();
					resultSet = null;
				}
				else {
					setMaximum(-1);
				}
			}

			return true;
		}
		catch (Exception e) {
			SimpleLogger.log(
				"MessageTransmitter(" + getName2() + ").routine : " +
					e.getMessage(),
				-9223372028264841216L);

			SimpleLogger.log(
				"MessageTransmitter(" + getName2() + ").routine : " +
					"unexpected exit !",
				-9223372028264841216L);

			return false;
		}
	}

	/**
	 * Each call does one step: with no cursor it runs the select from lastRowId, otherwise it
	 * handles the row the cursor is on. Right after executeQuery the cursor sits before the first
	 * row, so this relies on performRoutine calling next() before the following call reads the
	 * row.
	 */
	protected boolean performProcess() {
		try {
			if (resultSet == null) {
				selectStatement.setLong(1, lastRowId);
				resultSet = selectStatement.executeQuery();
			}
			else {
				// Kept so a row the gateway asks to retry can be read again.
				long rowId = lastRowId;
				lastRowId = resultSet.getLong("id");

				// Only rows whose id fits the mode and residue are handled. With a mode of 3 and
				// residue 1, id 7 (7 % 3 = 1) is handled and id 8 (8 % 3 = 2) is passed over. A
				// passed-over row stays in the table, but lastRowId has already moved beyond it.
				if (getDevideMode() > 1 && lastRowId % getDevideMode() != getResidueMode()) {
					// not for current job
					// do nothing
					return true;
				}

				// A new id is drawn only for rows that are handled, before the gateway sees them.
				long uniqueId = sequence.nextId();

				int result =
					((JdbcGateway)(getGateway())).receiveMessage(resultSet, uniqueId);

				// Result 1 sets lastRowId back one step and drops the cursor, so the next call
				// queries again from the earlier position and gets the same row.
				if (result == 1) {
					// restore the position before the next operation
					lastRowId = rowId;

					// close the opened result set
					resultSet.close();
					resultSet = null;

					setMaximum(1);
				}
				else if (result == -1) {
					SimpleLogger.log(
						"MessageTransmitter(" + getName2() + ").process : " +
							"error encounted where rowID = " + lastRowId + " !",
						-9223372028264841216L);

					// delete the failed record
					deleteStatement.setLong(1, lastRowId);
					deleteStatement.execute();
				}
				else if (result == 0) {
					resetMessageTimer();

					// delete current record
					deleteStatement.setLong(1, lastRowId);
					deleteStatement.execute();
				}
				else {
					SimpleLogger.log(
						"MessageTransmitter(" + getName2() + ").process : " +
							"invalid result !",
						-9223372028264841216L);
				}
			}

			// Reached after every step that didn't throw, including passed-over rows.
			resetEnquireTimer();

			return true;
		}
		catch (Exception e) {
			SimpleLogger.log(
				"MessageTransmitter(" + getName2() + ").process : " +
					e.getMessage(),
				-9223372028264841216L);

			SimpleLogger.log(
				"MessageTransmitter(" + getName2() + ").process : " +
					"unexpected exit !",
				-9223372028264841216L);

			return false;
		}
	}

	/**
	 * Returns DDL for the table this session reads, chosen by the masked db type, or null for
	 * other types. Both variants make id an auto-increasing primary key, which the id > ? query
	 * and the delete by id rely on.
	 */
	protected String createTable(int dbType) {
		// create table with an IDENTITY key
		if (ConnectionType.typeMask(dbType) == 196608) {
			return
				"CREATE TABLE " + getTableName() +  " (" +
					"id \t\t\t\t\tINT \t\t\tIDENTITY (1,1) \t\tPRIMARY KEY," +
					"messageType \t\t\tVARCHAR(32) \tDEFAULT('SMPP') \tNOT NULL," +
					"messageID \t\t\tVARCHAR(64)\t\t\t\t\t\t\tNULL," +
					"correlationID \t\tVARCHAR(64)\t\t\t\t\t\t\tNULL," +
					"reportID \t\t\tVARCHAR(64)\t\t\t\t\t\t\tNULL," +
					"acknowledgedID \t\tVARCHAR(64)\t\t\t\t\t\t\tNULL," +
					"source \t\t\t\tVARCHAR(32) \t\t\t\t\t\tNULL," +
					"destination \t\t\tVARCHAR(32) \t\t\t\t\t\tNULL," +
					"sourcePeer \t\t\tVARCHAR(32) \t\t\t\t\t\tNOT NULL," +
					"destinationPeers \tVARCHAR(512) \t\t\t\t\t\tNOT NULL," +
					"serviceType \t\t\tVARCHAR(16) \t\t\t\t\t\tNULL," +
					"priority \t\t\tINT \t\t\tDEFAULT(0)\t\t\tNOT NULL," +
					"scheduleTime \t\tVARCHAR(32) \t\t\t\t\t\tNULL," +
					"validTime \t\t\tVARCHAR(32) \t\t\t\t\t\tNULL," +
					"classFlag \t\t\tINT \t\t\tDEFAULT(0)\t\t\tNOT NULL," +
					"protocolID \t\t\tINT \t\t\tDEFAULT(0)\t\t\tNOT NULL," +
					"coding \t\t\t\tINT \t\t\tDEFAULT(0)\t\t\tNOT NULL," +
					"content \t\t\t\tVARBINARY(512) \t\t\t\t\t\tNULL," +
					"reportNeeded \t\tINT \t\t\tDEFAULT(0)\t\t\tNOT NULL," +
					"deliveryResult \t\tINT \t\t\tDEFAULT(-1)\t\t\tNOT NULL," +
					"deliveryReport \t\tINT \t\t\tDEFAULT(0)\t\t\tNOT NULL," +
					"deliveryStatus \t\tVARCHAR(128) \t\t\t\t\t\tNULL," +
					"submitTime \t\t\tVARCHAR(64) \t\t\t\t\t\tNULL," +
					"reportTime \t\t\tVARCHAR(64) \t\t\t\t\t\tNULL," +
					"properties \t\t\tVARCHAR(512) \t\t\t\t\t\tNULL" +
				")";
		}
		// create table for mysql
		else if (ConnectionType.typeMask(dbType) == 131072) {
			return
				"CREATE TABLE " + getTableName() +  " (" +
					"id \t\t\t\t\tBIGINT(16) UNSIGNED \t\tNOT NULL AUTO_INCREMENT," +
					"messageType \t\t\tVARCHAR(32) \t                    NULL," +
					"messageID \t\t\tVARCHAR(64) \t\t\t\t\t\tNULL," +
					"correlationID \t\tVARCHAR(64)\t\t\t\t\t\t\tNULL," +
					"reportID \t\t\tVARCHAR(64) \t\t\t\t\t\tNULL," +
					"acknowledgedID \t\tVARCHAR(64)\t\t\t\t\t\t\tNULL," +
					"source \t\t\t\tVARCHAR(32) \t\t\t\t\t\tNULL," +
					"destination \t\t\tVARCHAR(32) \t\t\t\t\t\tNULL," +
					"sourcePeer \t\t\tVARCHAR(32) \t\t\t\t\t\tNOT NULL," +
					"destinationPeers \tTEXT," +
					"serviceType \t\t\tVARCHAR(16) \t\t\t\t\t\tNULL," +
					"priority \t\t\tINT(8) \t\t\t                    NOT NULL DEFAULT 0," +
					"scheduleTime \t\tVARCHAR(32) \t\t\t\t\t\tNULL," +
					"validTime \t\t\tVARCHAR(32) \t\t\t\t\t\tNULL," +
					"classFlag \t\t\tINT(8) \t\t\t                    NOT NULL DEFAULT 0," +
					"protocolID \t\t\tINT(8) \t\t\t                    NOT NULL DEFAULT 0," +
					"coding \t\t\t\tINT(8) \t\t\t                    NOT NULL DEFAULT 0," +
					"content \t\t\t\tVARCHAR(255) BINARY\t\t\t\t\tNULL," +
					"reportNeeded \t\tINT(8) \t\t\t                    NOT NULL DEFAULT 0," +
					"deliveryResult \t\tINT(8) \t\t\t                    NOT NULL DEFAULT -1," +
					"deliveryReport \t\tINT(8) \t\t\t                    NOT NULL DEFAULT 0," +
					"deliveryStatus \t\tVARCHAR(128) \t\t\t\t\t\tNULL," +
					"submitTime \t\t\tVARCHAR(64) \t\t\t\t\t\tNULL," +
					"reportTime \t\t\tVARCHAR(64) \t\t\t\t\t\tNULL," +
					"properties \t\t\tTEXT," +
					"PRIMARY KEY (id)" +
				")";
		}
		// create no table for the other db types
		else {
			return null;
		}
	}

	/**
	 * Prepares both statements on the session's connection and only then calls super.login. A null
	 * connection or any exception returns false without calling super.login.
	 */
	public boolean login() {
		try {
			JdbcConnection connection = (JdbcConnection)getConnection();
			if (connection == null) {
				SimpleLogger.log(
					"MessageTransmitter(" + getName2() + ").login : " +
						"connection of session is null",
					-9223372028264841216L);

				return false;
			}

			selectStatement = connection.prepareStatement(
				"SELECT * FROM " + getTableName() + " WHERE id > ?");

			// JDBC query timeouts are in seconds.
			selectStatement.setQueryTimeout(15);

			deleteStatement = connection.prepareStatement(
				"DELETE FROM " + getTableName() + " WHERE id = ?");

			deleteStatement.setQueryTimeout(15);

			return super.login();
		}
		catch (Exception e) {
			SimpleLogger.log(
				"MessageTransmitter(" + getName2() + ").login : " +
					e.getMessage(),
				-9223372028264841216L);

			SimpleLogger.log(
				"MessageTransmitter(" + getName2() + ").login : " +
					"unexpected exit !",
				-9223372028264841216L);

			return false;
		}
	}

	/**
	 * Closes the cursor before the statements it came from, then defers to super.logout; an
	 * exception part way logs it and returns false without reaching super.logout. The statement
	 * fields keep their closed objects, so login must prepare new ones before further processing.
	 */
	public boolean logout() {
		try {
			if (resultSet != null) {
				resultSet.close();
				resultSet = null;
			}

			if (selectStatement != null) {
				selectStatement.close();
			}

			if (deleteStatement != null) {
				deleteStatement.close();
			}

			return super.logout();
		}
		catch (Exception e) {
			SimpleLogger.log(
				"MessageTransmitter(" + getName2() + ").logout : " +
					e.getMessage(),
				-9223372028264841216L);

			SimpleLogger.log(
				"MessageTransmitter(" + getName2() + ").logout : " +
					"unexpected exit !",
				-9223372028264841216L);

			return false;
		}
	}
}
