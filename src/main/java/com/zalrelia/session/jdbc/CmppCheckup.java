/*
 * Matches the status reports and plain deliveries that a receiver session recorded in its table
 * against the submissions that a transmitter session recorded, and writes a history row into this
 * session's own table for each matched submission. login looks up both sibling sessions through
 * the gateway, reads their table names and prepares every statement, so it must run before any
 * processing. performProcess first opens a cursor over receiver rows in the
 * 'cmpp_deliver_responsed' state, and performRoutine advances or closes that shared cursor. Each
 * later performProcess call handles the current row through processReport or processDeliver.
 * Depending on the auto_delete condition, handled rows are either marked with a new ih_process
 * value or deleted; createTable supplies the history table's DDL for four dialects.
 */
package com.zalrelia.session.jdbc;

import com.zalrelia.SimpleLogger;
import com.zalrelia.connection.jdbc.ConnectionType;
import com.zalrelia.connection.jdbc.JdbcConnection;
import com.zalrelia.gateway.jdbc.CmppGateway;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * Class CmppCheckup
 * 
 */
public class CmppCheckup extends JdbcSession
{

	/**
	 * preparedStatement for query cmpp_transmitter table
	 * 
	 */
	private PreparedStatement transmitterQueryStatement;
	/**
	 * Selects every receiver-table row whose ih_process is 'cmpp_deliver_responsed'; its result
	 * becomes currentResult, the cursor that the rest of the class walks.
	 */
	private PreparedStatement deliverQueryStatement;

	/**
	 * preparedStatement for upadte cmpp_transmitter/cmpp_receiver table
	 * 
	 */
	private PreparedStatement transmitterUpdateStatement;
	/**
	 * Sets ih_process on one receiver row by id. Parameter 1 is the new state and parameter 2 the
	 * id, so processReport can set the state in one branch and bind the id later.
	 */
	private PreparedStatement receiverUpdateStatement;

	/**
	 * preparedStatement for delete from cmpp_transmitter/cmpp_receiver table
	 * 
	 */
	private PreparedStatement transmitterDeleteStatement;
	/**
	 * Deletes one receiver row by id; processReport uses it instead of receiverUpdateStatement
	 * only when autoDelete is true.
	 */
	private PreparedStatement receiverDeleteStatement;

	/**
	 * preparedStatement for insert into the checkup table
	 * 
	 */
	private PreparedStatement insertStatement;

	/**
	 * autoDelete after analyse deliver
	 * 
	 */
	private boolean autoDelete;

	/**
	 * resultSet of querying Table;
	 * 
	 */
	private ResultSet currentResult;

	/**
	 * Keeps no state of its own at construction; every statement stays null until login prepares
	 * it.
	 */
	public CmppCheckup(
		int devideMode,
		int residueMode,
		CmppGateway gateway)
	{

		super(devideMode, residueMode, gateway);

		return;

	}

	/**
	 * Drops the references to the statements and cursor after the superclass cleanup; it closes
	 * nothing, which is left to logout.
	 */
	public void finalize()
	{

		super.finalize();

		deliverQueryStatement = null;
		transmitterQueryStatement = null;

		receiverUpdateStatement = null;
		transmitterUpdateStatement = null;

		receiverDeleteStatement = null;
		transmitterDeleteStatement = null;

		insertStatement = null;

		currentResult = null;

		return;

	}

	/**
	 * advance the cursor over the fetched receiver records
	 * and close it when all records are read
	 * 
	 */
	protected boolean performRoutine()
	{

		// currentResult also marks pending work: null means no cursor is open, so the next
		// performProcess call runs the receiver query again.
		try
		{

			if (currentResult != null)
			{
				// A freshly executed ResultSet sits before its first row, so this next() is what
				// puts the cursor on a row that performProcess can read; false means the rows are
				// used up.
				if (!currentResult.next())
				{
					// setMaximum gets 1 once the cursor is exhausted and -1 while rows remain.
					setMaximum(1);

					// Closing and nulling here makes the next performProcess reissue the query,
					// which picks up rows that reached 'cmpp_deliver_responsed' in the meantime.
					currentResult.close();
					currentResult = null;
				}
				else setMaximum(-1);
			}

			// Returns true both when a row was reached and when no cursor was open; only an
			// exception yields false.
			return true;
		}
		catch (Exception e)
		{
			// Logs the exception text and then a fixed exit message at the same level; every
			// method in this class ends its failure path the same way.
			SimpleLogger.log(
				new StringBuffer()
					.append("CMPPCheckup(")
					.append(getName2())
					.append(").routine : ")
					.append(e.getMessage())
					.toString(),
				-9223372028264841216L);
			SimpleLogger.log(
				new StringBuffer()
					.append("CMPPCheckup(")
					.append(getName2())
					.append(").routine : ")
					.append("unexpected exit !")
					.toString(),
				-9223372028264841216L);
		}

		return false;

	}

	/**
	 * process the simple Deliver;
	 * 
	 */
	protected boolean processDeliver(ResultSet rs)
	{

		try
		{

			// get data from current record
			long id = rs.getLong("id");

			// A plain deliver needs no matching, so only the receiver row's state moves to
			// 'deliver_processed'; unlike a report, it is not deleted even when autoDelete is on.
			receiverUpdateStatement.setString(1, "deliver_processed");
			receiverUpdateStatement.setLong(2, id);
			receiverUpdateStatement.execute();

			// false is returned only when reading the id or running the update throws;
			// performProcess then logs the failed id.
			return true;
		}
		catch (Exception e)
		{
			SimpleLogger.log(
				new StringBuffer()
					.append("CMPPCheckup(")
					.append(getName2())
					.append(").processDeliver : ")
					.append(e.getMessage())
					.toString(),
				-9223372028264841216L);
			SimpleLogger.log(
				new StringBuffer()
					.append("CMPPCheckup(")
					.append(getName2())
					.append(").processDeliver : ")
					.append("unexpected exit !")
					.toString(),
				-9223372028264841216L);
		}

		return false;

	}

	/**
	 * process the deliver about report
	 * 
	 */
	protected boolean processReport(ResultSet rs)
	{

		// Handles one receiver row that carries a status report: it finds the submissions whose
		// msg_id equals the report's msg_mr, records each in the history table, and then updates
		// or deletes both sides.
		try
		{

			// The receiver id is read first because both closing branches, the delete and the
			// update, are keyed on it.
			long id = rs.getLong("id");

			// report.msg_mr to match transmitter.msg_id
			// save transmitter and update statistics about receiver
			String sequence = currentResult.getString("msg_mr");
			// msg_mr is read from currentResult rather than rs; performProcess passes
			// currentResult, so both refer to the same row. A null or empty value skips matching
			// and marks the receiver row 'invalid_report'.
			if (sequence != null && sequence.length() > 0)
			{

				transmitterQueryStatement.setString(1, sequence);

				// Every transmitter row with this msg_id is handled in the loop below, each with
				// its own history insert and, without autoDelete, its own update.
				ResultSet reportResult = transmitterQueryStatement.executeQuery();
				// next() is called once before the do-while so the empty case can be told apart:
				// no match marks the receiver row 'report_match_failed' and leaves the transmitter
				// table untouched.
				if (reportResult.next())
				{

					do
					{

						//
						// Save CmppTransmitter To CmppCheckup
						// 

						insertStatement.setString(1, reportResult.getString("msg_id"));

						// packaged
						insertStatement.setInt(2, reportResult.getInt("pk_total"));
						insertStatement.setInt(3, reportResult.getInt("pk_number"));

						// delivery
						insertStatement.setInt(4, reportResult.getInt("registered_delivery"));

						// business
						insertStatement.setInt(5, reportResult.getInt("msg_level"));
						insertStatement.setString(6, reportResult.getString("service_id"));
						insertStatement.setInt(7, reportResult.getInt("fee_user_type"));
						insertStatement.setString(8, reportResult.getString("fee_terminal_id"));

						// protocol
						insertStatement.setInt(9, reportResult.getInt("tp_pid"));
						insertStatement.setInt(10, reportResult.getInt("tp_udhi"));
						insertStatement.setInt(11, reportResult.getInt("msg_fmt"));

						// message
						insertStatement.setString(12, reportResult.getString("msg_src"));
						insertStatement.setString(13, reportResult.getString("fee_type"));
						insertStatement.setString(14, reportResult.getString("fee_code"));
						insertStatement.setString(15, reportResult.getString("valid_time"));
						insertStatement.setString(16, reportResult.getString("at_time"));
						insertStatement.setString(17, reportResult.getString("src_terminal_id"));
						insertStatement.setInt(18, reportResult.getInt("dest_usr_tl"));
						insertStatement.setString(19, reportResult.getString("dest_terminal_id"));
						// The content is copied as raw bytes, so binary message bodies reach the
						// history row unchanged.
						insertStatement.setBytes(20, reportResult.getBytes("msg_content"));

						// history
						insertStatement.setString(21, reportResult.getString("ih_process"));

						//
						// process for report.status & transmitter.retry
						//

						int retry = reportResult.getInt("ih_retry");
						// Parameter 2 of the update is always ih_retry minus one, bound before the
						// state is chosen: ih_retry 2 stores 1, and ih_retry 0 stores -1. The
						// unchanged retry value still drives the choice below.
						transmitterUpdateStatement.setInt(2, retry - 1);

						// process for transmitter
						//
						insertStatement.setInt(22, reportResult.getInt("ih_result"));

						// get report.status
						// status for history
						String status = rs.getString("status");
						// The report status is stored as read, before the trim further down, so
						// any surrounding spaces reach the history's ih_status column.
						insertStatement.setString(23, status);

						// gateway for history
						insertStatement.setString(24, reportResult.getString("ih_gateway"));

						// timestamps
						insertStatement.setTimestamp(25, reportResult.getTimestamp("ih_timestamp"));
						// The two timestamps come from different rows. Parameter 25 (ih_submit)
						// takes the transmitter row's ih_timestamp, and parameter 26
						// (ih_timestamp) takes the report row's.
						insertStatement.setTimestamp(26, rs.getTimestamp("ih_timestamp"));

						// The insert runs for every matched transmitter row whatever autoDelete
						// is, so the history keeps a copy even when the source rows are deleted
						// afterwards.
						insertStatement.execute();

						SimpleLogger.log(
							new StringBuffer()
								.append("CMPPCheckup(")
								.append(getName2())
								.append(").processReport : ")
								.append("report(id = ")
								.append(id)
								.append("/")
								.append(sequence)
								.append(") was inserted !")
								.toString(),
							1152921513196781568L);

						// update the transmitter record unless it is deleted afterwards
						if (!autoDelete)
						{

							// for transmitter.ih_process
							//
							if (status != null && status.length() > 0)
							{

								// Trimming before the compare lets a padded status still count as
								// success, and the compare ignores case.
								status = status.trim();
								if (status.equalsIgnoreCase("DELIVRD"))
								{
									transmitterUpdateStatement.setString(
										1,
										"report_success");
								}
								else
								{

									// use the option to mark the status/timeout
									String transmitStatus = getConditions();
									// Other statuses are looked up as a substring of the
									// conditions string, the same string login scans for
									// auto_delete. With conditions holding 'EXPIRED' and status
									// 'EXPIRED', a row with ih_retry 2 is set to
									// 'insert_cmpp_submit' with ih_retry 1, and ih_retry 0 gives
									// 'report_timeout'. A status absent from the conditions, or
									// null conditions, gives 'report_failure'.
									if (transmitStatus != null
										&& transmitStatus.indexOf(status) >= 0)
									{
										// retry
										if (retry > 0)
											transmitterUpdateStatement.setString(
												1,
												"insert_cmpp_submit");

										// fail
										else
											transmitterUpdateStatement.setString(
												1,
												"report_timeout");
									}
									else
										transmitterUpdateStatement.setString(
											1,
											"report_failure");

								}

							}
							else
								transmitterUpdateStatement.setString(1, "unknown_status");

							//
							// update the transmitter record
							// 
							transmitterUpdateStatement.setLong(3, reportResult.getLong("id"));
							// Keyed by the transmitter row's own id, so rows that share the msg_id
							// are each updated with their own retry count.
							transmitterUpdateStatement.execute();

						}

					} while (reportResult.next());

					// delete all relation transmitter
					if (autoDelete)
					{
						// With autoDelete, one statement removes every transmitter row carrying
						// this msg_id, after all of them have been copied into the history.
						transmitterDeleteStatement.setString(1, sequence);
						transmitterDeleteStatement.execute();
					}

					// mark the receiver record as matched
					receiverUpdateStatement.setString(1, "report_matched");
				}
				else
				{
					// No transmitter row carries this msg_mr; the receiver row is still updated or
					// deleted below.
					receiverUpdateStatement.setString(1, "report_match_failed");
				}

				// The per-report result set is closed once both the loop and the transmitter
				// delete are done with it.
				reportResult.close();

			}
			else
			{
				receiverUpdateStatement.setString(1, "invalid_report");
			}

			// delete or update the receiver record
			if (autoDelete)
			{
				// With autoDelete, the state chosen above is set but never written, because the
				// receiver row is removed instead.
				receiverDeleteStatement.setLong(1, id);
				receiverDeleteStatement.execute();
			}
			else
			{
				// Parameter 1 was set in whichever branch ran: 'report_matched',
				// 'report_match_failed' or 'invalid_report'.
				receiverUpdateStatement.setLong(2, id);
				receiverUpdateStatement.execute();
			}

			// An exception anywhere above, even mid-loop after some history rows were inserted,
			// makes the method return false instead; nothing in this method rolls back the
			// statements that already ran.
			return true;
		}
		catch (Exception e)
		{
			SimpleLogger.log(
				new StringBuffer()
					.append("CMPPCheckup(")
					.append(getName2())
					.append(").processReport : ")
					.append(e.getMessage())
					.toString(),
				-9223372028264841216L);
			SimpleLogger.log(
				new StringBuffer()
					.append("CMPPCheckup(")
					.append(getName2())
					.append(").processReport : ")
					.append("unexpected exit !")
					.toString(),
				-9223372028264841216L);
		}

		return false;

	}

	/**
	 * initialize Result
	 * process Receiver for report & deliver
	 * 
	 */
	protected boolean performProcess()
	{

		// Each call does one unit of work: it either opens the cursor or handles the row the
		// cursor points at.
		try
		{

			//
			// initialize currentResult
			//

			if (currentResult == null) currentResult = deliverQueryStatement.executeQuery();

			//
			// handle cmpp_receiver
			// 
			else
			{

				// Reading columns assumes performRoutine has already moved the cursor onto a row,
				// since right after executeQuery the cursor sits before the first row.
				long id = currentResult.getLong("id");
				int registered_delivery = currentResult.getInt("registered_delivery");
				// Any nonzero registered_delivery routes the row to report matching; 0 means an
				// ordinary deliver.
				if (registered_delivery != 0)
				{
					// Returning false here also skips resetEnquireTimer below.
					if (!processReport(currentResult))
					{
						SimpleLogger.log(
							new StringBuffer()
								.append("CMPPCheckup(")
								.append(this.getName2())
								.append(").process : ")
								.append("fail to process report(id=")
								.append(id)
								.append(") !")
								.toString(),
							-9223372028264841216L);

						// error ,need be process again if proces fail

						return false;
					}
				}
				else
				{
					if (!processDeliver(currentResult))
					{
						SimpleLogger.log(
							new StringBuffer()
								.append("CMPPCheckup(")
								.append(this.getName2())
								.append(").process : ")
								.append("fail to process deliver(id = ")
								.append(id)
								.append(") !")
								.toString(),
							-9223372028264841216L);

						// error ,need be process again if process fail
						return false;
					}
				}

				// The timer is reset only after a row was handled successfully, not on the call
				// that merely opened the cursor.
				resetEnquireTimer();

			}

			return true;
		}
		catch (Exception e)
		{
			SimpleLogger.log(
				new StringBuffer()
					.append("CMPPCheckup(")
					.append(this.getName2())
					.append(").process : ")
					.append(e.getMessage())
					.toString(),
				-9223372028264841216L);
			SimpleLogger.log(
				new StringBuffer()
					.append("CMPPCheckup(")
					.append(this.getName2())
					.append(").process : ")
					.append("unexpected exit !")
					.toString(),
				-9223372028264841216L);
		}

		return false;

	}

	/**
	 * implementation of createTable()
	 */
	protected String createTable(int dbType)
	{

		// Oracle
		if (ConnectionType.typeMask(dbType) == 262144)
		{
			// The columns match the insert prepared in login, plus fee_terminal_type,
			// dest_terminal_type, msg_length and link_id; the insert never names these four, so
			// they take their column defaults.
			return new StringBuffer()
				.append("CREATE TABLE ")
				.append(getTableName())
				.append(" (")

				// identity
				.append("id\t\t\t\t\tNUMBER \t\t\t\t\t\t\tNOT NULL PRIMARY KEY,")
				// packaged
				.append("msg_id\t\t\t\tVARCHAR2(64) \t\t\t\t\tDEFAULT '0000000000000001',")
				.append("pk_total \t\t\tSMALLINT \t\t\t\t\t\tDEFAULT 1 NOT NULL,")
				.append("pk_number \t\t\tSMALLINT \t\t\t\t\t\tDEFAULT 1 NOT NULL,")
				// delivery
				.append("registered_delivery \tSMALLINT \t\t\t\t\t\tDEFAULT 0 NOT NULL,")
				// business
				.append("msg_level \t\t\tSMALLINT \t\t\t\t\t\tDEFAULT 0 NOT NULL,")
				.append("service_id \t\t\tVARCHAR2(10) \t\t\t\t\tNULL,")
				.append("fee_user_type \t\tSMALLINT \t\t\t\t\t\tDEFAULT 0 NOT NULL,")
				.append("fee_terminal_id \t\tVARCHAR2(21) \t\t\t\t\tNULL,")
				.append("fee_terminal_type    SMALLINT                        DEFAULT 0 NOT NULL,")
				// protocol
				.append("tp_pid \t\t\t\tSMALLINT \t\t\t\t\t\tDEFAULT 0 NOT NULL,")
				.append("tp_udhi \t\t\t\tSMALLINT \t\t\t\t\t\tDEFAULT 0 NOT NULL,")
				.append("msg_fmt \t\t\t\tSMALLINT \t\t\t\t\t\tDEFAULT 15 NOT NULL,")
				// message
				.append("msg_src \t\t\t\tVARCHAR2(6) \t\t\t\t\tNULL,")
				.append("fee_type \t\t\tVARCHAR2(2) \t\t\t\t\tDEFAULT '01' NOT NULL,")
				.append("fee_code \t\t\tVARCHAR2(6) \t\t\t\t\tDEFAULT '000000' NOT NULL,")
				.append("valid_time\t\t\tVARCHAR2(17) \t\t\t\t\tNULL,")
				.append("at_time\t\t\t\tVARCHAR2(17) \t\t\t\t\tNULL,")
				.append("src_terminal_id\t\tVARCHAR2(21) \t\t\t\t\tNULL,")
				.append("dest_usr_tl\t\t\tINTEGER \t\t\t\t\t\tDEFAULT 0 NOT NULL,")
				.append("dest_terminal_id \tVARCHAR2(2048) \t\t\t\t\tNULL,")
				.append("dest_terminal_type   SMALLINT                        DEFAULT 0 NOT NULL,")
				.append("msg_length\t\t\tINTEGER \t\t\t\t\t\tDEFAULT 0 NOT NULL,")
				.append("msg_content\t\t\tRAW(255) \t\t\t\t\t\tNULL,")
				.append("link_id              VARCHAR2(20)                    NULL,")
				// history
				.append("ih_process\t\t\tVARCHAR2(64) \t\t\t\t\tDEFAULT 'insert_cmpp_submit' NOT NULL,")
				.append("ih_result\t\t\tSMALLINT \t\t\t\t\t\tDEFAULT -1 NOT NULL,")
				.append("ih_status\t\t\tVARCHAR2(32) \t\t\t\t\tNULL,")
				.append("ih_gateway\t\t\tVARCHAR2(32) \t\t\t\t\tNULL,")
				.append("ih_submit\t\t\tDATE \t\t\t\t\t\t\tDEFAULT SYSDATE NOT NULL,")
				.append("ih_timestamp\t\t\tDATE \t\t\t\t\t\t\tDEFAULT SYSDATE NOT NULL")
				.append(")")
				.toString();

		}
		// MySQL
		else if (ConnectionType.typeMask(dbType) == 131072)
		{
			// Here id comes from AUTO_INCREMENT and both time columns default to
			// CURRENT_TIMESTAMP. The branch is chosen only by the value ConnectionType.typeMask
			// returns for dbType.
			return new StringBuffer()
				.append("CREATE TABLE ")
				.append(getTableName())
				.append(" (")
				// identity
				.append("id\t\t\t\t\tBIGINT(16) UNSIGNED \t\t\tNOT NULL AUTO_INCREMENT,")
				// packaged
				.append("msg_id \t\t\t\tVARCHAR(64) \t\t\t\t\tDEFAULT '0000000000000001',")
				.append("pk_total \t\t\tTINYINT(1) UNSIGNED \t\t\tDEFAULT 1 NOT NULL,")
				.append("pk_number \t\t\tTINYINT(1) UNSIGNED \t\t\tDEFAULT 1 NOT NULL ,")
				// delivery
				.append("registered_delivery \tTINYINT(1) UNSIGNED \t\t\tDEFAULT 0 NOT NULL ,")
				// business
				.append("msg_level \t\t\tTINYINT(1) UNSIGNED \t\t\tDEFAULT 0 NOT NULL,")
				.append("service_id \t\t\tVARCHAR(10) \t\t\t\t\tDEFAULT NULL,")
				.append("fee_user_type \t\tTINYINT(1) UNSIGNED \t\t\tDEFAULT 0 NOT NULL,")
				.append("fee_terminal_id \t\tVARCHAR(21) \t\t\t\t\tDEFAULT NULL,")
				.append("fee_terminal_type    TINYINT(1) UNSIGNED             DEFAULT 0 NOT NULL,")
				// protocol
				.append("tp_pid \t\t\t\tTINYINT(1) UNSIGNED \t\t\tDEFAULT 0 NOT NULL,")
				.append("tp_udhi \t\t\t\tTINYINT(1) UNSIGNED \t\t\tDEFAULT 0 NOT NULL,")
				.append("msg_fmt \t\t\t\tTINYINT(1) UNSIGNED \t\t\tDEFAULT 15 NOT NULL,")
				// message
				.append("msg_src \t\t\t\tVARCHAR(6) \t\t\t\t\t\tDEFAULT NULL,")
				.append("fee_type \t\t\tVARCHAR(2) \t\t\t\t\t\tDEFAULT '01' NOT NULL,")
				.append("fee_code \t\t\tVARCHAR(6) \t\t\t\t\t\tDEFAULT '000000' NOT NULL,")
				.append("valid_time \t\t\tVARCHAR(17) \t\t\t\t\tDEFAULT NULL,")
				.append("at_time \t\t\t\tVARCHAR(17) \t\t\t\t\tDEFAULT NULL,")
				.append("src_terminal_id \t\tVARCHAR(21) \t\t\t\t\tDEFAULT NULL,")
				.append("dest_usr_tl \t\t\tINT(8) UNSIGNED \t\t\t\tDEFAULT 0 NOT NULL,")
				.append("dest_terminal_id \tTEXT,")
				.append("dest_terminal_type   TINYINT(1) UNSIGNED             DEFAULT 0 NOT NULL,")
				.append("msg_length \t\t\tINT(8) UNSIGNED \t\t\t\tDEFAULT 0 NOT NULL,")
				.append("msg_content \t\t\tVARCHAR(255) BINARY \t\t\tDEFAULT NULL,")
				.append("link_id              VARCHAR(20)                     DEFAULT NULL,")
				// history
				.append("ih_process \t\t\tVARCHAR(64) \t\t\t\t\tDEFAULT 'insert_cmpp_submit' NOT NULL,")
				.append("ih_result \t\t\tTINYINT(1) \t\t\tDEFAULT -1 NOT NULL,")
				.append("ih_status \t\t\tVARCHAR(32) \t\t\t\t\tDEFAULT NULL,")
				.append("ih_gateway \t\t\tVARCHAR(32) \t\t\t\t\tDEFAULT NULL,")
				.append("ih_submit    \t\tTIMESTAMP \t\t\t\t\tDEFAULT CURRENT_TIMESTAMP NOT NULL,")
				.append("ih_timestamp \t\tTIMESTAMP \t\t\t\t\tDEFAULT CURRENT_TIMESTAMP NOT NULL,")
				// primary key
				.append("PRIMARY KEY (id)")
				.append(")")
				.toString();
		}
		// DB2
		else if (ConnectionType.typeMask(dbType) == 393216)
		{
			// id is an identity column that the database always generates, starting at 1 with no
			// cache, and msg_content is declared as bit data so the bytes are stored as given.
			return new StringBuffer()
				.append("CREATE TABLE ")
				.append(getTableName())
				.append(" (")
				// identity
				.append(
					"id \t\t\t\t\tBIGINT \t\t\t\t\t\t\tNOT NULL GENERATED ALWAYS AS IDENTITY (START WITH 1," +
				"INCREMENT BY 1,NO CACHE),")
				// packaged
				.append("msg_id \t\t\t\tVARCHAR(64) \t\t\t\t\tWITH DEFAULT '0000000000000001',")
				.append("pk_total \t\t\tSMALLINT \t\t\t\t\t\tNOT NULL WITH DEFAULT 1,")
				.append("pk_number \t\t\tSMALLINT \t\t\t\t\t\tNOT NULL WITH DEFAULT 1,")
				// delivery
				.append("registered_delivery \tSMALLINT \t\t\t\t\t\tNOT NULL WITH DEFAULT 0,")
				// business
				.append("msg_level \t\t\tSMALLINT \t\t\t\t\t\tNOT NULL WITH DEFAULT 0,")
				.append("service_id \t\t\tVARCHAR(10),")
				.append("fee_user_type \t\tSMALLINT \t\t\t\t\t\tNOT NULL WITH DEFAULT 0,")
				.append("fee_terminal_id \t\tVARCHAR(21),")
				.append("fee_terminal_type    SMALLINT\t\t\t\t\t\tNOT NULL WITH DEFAULT 0,")
				// protocol
				.append("tp_pid \t\t\t\tSMALLINT \t\t\t\t\t\tNOT NULL WITH DEFAULT 0,")
				.append("tp_udhi \t\t\t\tSMALLINT \t\t\t\t\t\tNOT NULL WITH DEFAULT 0,")
				.append("msg_fmt \t\t\t\tSMALLINT \t\t\t\t\t\tNOT NULL WITH DEFAULT 15,")
				// message
				.append("msg_src \t\t\t\tVARCHAR(6),")
				.append("fee_type \t\t\tVARCHAR(2) \t\t\t\t\t\tNOT NULL DEFAULT '01',")
				.append("fee_code \t\t\tVARCHAR(6) \t\t\t\t\t\tNOT NULL DEFAULT '000000',")
				.append("valid_time \t\t\tVARCHAR(17),")
				.append("at_time \t\t\t\tVARCHAR(17),")
				.append("src_terminal_id \t\tVARCHAR(21),")
				.append("dest_usr_tl \t\t\tINTEGER \t\t\t\t\t\tNOT NULL WITH DEFAULT 0,")
				.append("dest_terminal_id \tVARCHAR(2048),")
				.append("dest_terminal_type   SMALLINT                        NOT NULL WITH DEFAULT 0,")
				.append("msg_length \t\t\tINTEGER \t\t\t\t\t\tNOT NULL WITH DEFAULT 0,")
				.append("msg_content \t\t\tVARCHAR(255) FOR BIT DATA,")
				.append("link_id              VARCHAR(20),")
				// history
				.append("ih_process \t\t\tVARCHAR(64) \t\t\t\t\tNOT NULL WITH DEFAULT 'insert_cmpp_submit',")
				.append("ih_result \t\t\tSMALLINT \t\t\t\t\t\tNOT NULL WITH DEFAULT -1,")
				.append("ih_status \t\t\tVARCHAR(32),")
				.append("ih_gateway \t\t\tVARCHAR(32),")
				.append("ih_submit    \t\tTIMESTAMP \t\t\t\t\t\tNOT NULL WITH DEFAULT CURRENT TIMESTAMP,")
				.append("ih_timestamp \t\tTIMESTAMP \t\t\t\t\t\tNOT NULL WITH DEFAULT CURRENT TIMESTAMP,")
				// primary key
				.append("PRIMARY KEY(ID)")
				.append(")")
				.toString();
		}
		// MS SQL Server
		else if (ConnectionType.typeMask(dbType) == 196608)
		{
			// IDENTITY(1,1) generates id, and ih_status and ih_gateway are VARCHAR(64) here
			// against 32 in the other three branches. Any other mask falls through to null.
			return new StringBuffer()
				.append("CREATE TABLE ")
				.append(getTableName())
				.append(" (")
				// identity
				.append("id \t\t\t\t\tINT \t\t\t\t\t\t\tIDENTITY(1,1) PRIMARY KEY,")
				// packaged
				.append("msg_id \t\t\t\tVARCHAR(64)\t\t\t\t\t\tDEFAULT '0000000000000001' NOT NULL,")
				.append("pk_total \t\t\tSMALLINT \t\t\t\t\t\tDEFAULT 1 NOT NULL,")
				.append("pk_number \t\t\tSMALLINT \t\t\t\t\t\tDEFAULT 1 NOT NULL,")
				// delivery
				.append("registered_delivery \tSMALLINT \t\t\t\t\t\tDEFAULT 0 NOT NULL,")
				// business
				.append("msg_level \t\t\tSMALLINT \t\t\t\t\t\tDEFAULT 0 NOT NULL,")
				.append("service_id \t\t\tVARCHAR(10) \t\t\t\t\tNULL,")
				.append("fee_user_type \t\tSMALLINT \t\t\t\t\t\tDEFAULT 0 NOT NULL,")
				.append("fee_terminal_id \t\tVARCHAR(21) \t\t\t\t\tNULL,")
				.append("fee_terminal_type    SMALLINT\t\t\t\t\t\tDEFAULT 0 NOT NULL,")
				// protocol
				.append("tp_pid \t\t\t\tSMALLINT \t\t\t\t\t\tDEFAULT 0 NOT NULL,")
				.append("tp_udhi \t\t\t\tSMALLINT \t\t\t\t\t\tDEFAULT 0 NOT NULL,")
				.append("msg_fmt \t\t\t\tSMALLINT \t\t\t\t\t\tDEFAULT 15 NOT NULL,")
				// message
				.append("msg_src \t\t\t\tVARCHAR(6) \t\t\t\t\t\tNULL,")
				.append("fee_type \t\t\tVARCHAR(2) \t\t\t\t\t\tDEFAULT '01' NOT NULL,")
				.append("fee_code\t\t\t\tVARCHAR(6) \t\t\t\t\t\tDEFAULT '000000' NOT NULL,")
				.append("valid_time \t\t\tVARCHAR(17) \t\t\t\t\tNULL,")
				.append("at_time \t\t\t\tVARCHAR(17) \t\t\t\t\tNULL,")
				.append("src_terminal_id \t\tVARCHAR(21) \t\t\t\t\tNULL,")
				.append("dest_usr_tl \t\t\tINT \t\t\t\t\t\t\tDEFAULT 0 NOT NULL,")
				.append("dest_terminal_id \tTEXT \t\t\t\t\t\t\tNULL,")
				.append("dest_terminal_type   SMALLINT                        DEFAULT 0 NOT NULL,")
				.append("msg_length \t\t\tINT \t\t\t\t\t\t\tDEFAULT 0 NOT NULL,")
				.append("msg_content \t\t\tVARBINARY(255) \t\t\t\t\tNULL,")
				.append("link_id              VARCHAR(20)                     NULL,")
				// history
				.append("ih_process \t\t\tVARCHAR(64) \t\t\t\t\tDEFAULT 'insert_cmpp_submit' NOT NULL,")
				.append("ih_result \t\t\tSMALLINT \t\t\t\t\t\tDEFAULT -1 NOT NULL,")
				.append("ih_status \t\t\tVARCHAR(64) \t\t\t\t\tNULL,")
				.append("ih_gateway \t\t\tVARCHAR(64) \t\t\t\t\tNULL,")
				.append("ih_submit    \t\tDATETIME \t\t\t\t\t\tDEFAULT GETDATE() NOT NULL,")
				.append("ih_timestamp \t\tDATETIME \t\t\t\t\t\tDEFAULT GETDATE() NOT NULL")
				.append(")")
				.toString();
		}
		else
			return null;

	}

	/**
	 * login
	 */
	public boolean login()
	{

		// Wires this session to the tables of its two sibling sessions; any failure returns false
		// before super.login runs.
		try
		{

			// The connection is cast to JdbcConnection because prepareStatement is called on it
			// below.
			JdbcConnection con = (JdbcConnection) getConnection();
			if (con == null)
			{
				SimpleLogger.log(
					new StringBuffer()
						.append("CMPPCheckup(")
						.append(getName2())
						.append(").login : ")
						.append("connection of session is null !")
						.toString(),
					-9223372028264841216L);

				return false;
			}

			// The conditions string is scanned by substring, so 'auto_delete' anywhere in it turns
			// deletion on. The field is only ever set to true here and never back to false, so it
			// stays on for later logins.
			String conditions = getConditions();
			if (conditions != null && conditions.indexOf("auto_delete") >= 0) autoDelete = true;

			// The column order fixes the parameter numbers that processReport binds: 26
			// placeholders, from msg_id at 1 to ih_timestamp at 26.
			insertStatement = con.prepareStatement(
				new StringBuffer()
					.append("INSERT INTO ")
					.append(getTableName())
					.append(" (")
					.append("msg_id,")
					.append("pk_total,")
					.append("pk_number,")
					.append("registered_delivery,")
					.append("msg_level,")
					.append("service_id,")
					.append("fee_user_type,")
					.append("fee_terminal_id,")
					.append("tp_pid,")
					.append("tp_udhi,")
					.append("msg_fmt,")
					.append("msg_src,")
					.append("fee_type,")
					.append("fee_code,")
					.append("valid_time,")
					.append("at_time,")
					.append("src_terminal_id,")
					.append("dest_usr_tl,")
					.append("dest_terminal_id,")
					.append("msg_content,")
					.append("ih_process,")
					.append("ih_result,")
					.append("ih_status,")
					.append("ih_gateway,")
					.append("ih_submit,")
					.append("ih_timestamp")
					.append(")")
					.append(" VALUES(?,?,?,?,?, ")
					.append("?,?,?,?,?, ")
					.append("?,?,?,?,?, ")
					.append("?,?,?,?,?, ")
					.append("?,?,?,?,?,?)")
					.toString());
			// JDBC query timeouts are given in seconds, so each statement prepared here may run
			// for up to 15 seconds.
			insertStatement.setQueryTimeout(15);

			// session key of the cmpp receiver
			CmppReceiver receiver = (CmppReceiver) getGateway().findSessionByKey(
				66306);
			// The receiver session is fetched from the gateway by key only to read its table name;
			// without it, login stops before preparing any receiver statement.
			if (receiver == null)
			{

				SimpleLogger.log(
					new StringBuffer()
						.append("CMPPCheckup(")
						.append(getName2())
						.append(").login : ")
						.append("fail to get cmpp receiver !")
						.toString(),
					-9223372028264841216L);

				return false;

			}

			// process receiver
			String receiverTable = receiver.getTableName();
			// Table names are joined into the SQL text because they cannot be bound as parameters;
			// only values use placeholders.
			deliverQueryStatement = con.prepareStatement(
				new StringBuffer()
					.append("SELECT * FROM ")
					.append(receiverTable)
					.append(" WHERE ih_process = 'cmpp_deliver_responsed'")
					.toString());
			deliverQueryStatement.setQueryTimeout(15);

			receiverUpdateStatement = con.prepareStatement(
				new StringBuffer()
					.append("UPDATE ")
					.append(receiverTable)
					.append(" SET ih_process = ? WHERE id = ?")
					.toString());
			receiverUpdateStatement.setQueryTimeout(15);

			receiverDeleteStatement = con.prepareStatement(
				new StringBuffer()
					.append("DELETE FROM ")
					.append(receiverTable)
					.append(" WHERE id = ?")
					.toString());
			receiverDeleteStatement.setQueryTimeout(15);

			// session key of the cmpp transmitter
			CmppTransmitter transmitter = (CmppTransmitter) getGateway()
				.findSessionByKey(
					66305);
			// This lookup runs after the receiver statements were prepared; if it fails, those
			// stay assigned and login returns false.
			if (transmitter == null)
			{

				SimpleLogger.log(
					new StringBuffer()
						.append("CMPPCheckup(")
						.append(getName2())
						.append(").login : ")
						.append("fail to get cmpp transmitter !")
						.toString(),
					-9223372028264841216L);

				return false;

			}

			String transmitterTable = transmitter.getTableName();
			transmitterQueryStatement = con.prepareStatement(
				new StringBuffer()
					.append("SELECT * FROM ")
					.append(transmitterTable)
					.append(" WHERE msg_id = ?")
					.toString());
			transmitterQueryStatement.setQueryTimeout(15);

			// Three parameters: the new ih_process, the new ih_retry and the transmitter row id.
			transmitterUpdateStatement = con.prepareStatement(
				new StringBuffer()
					.append("UPDATE ")
					.append(transmitterTable)
					.append(" SET ih_process = ?,ih_retry = ? WHERE id = ?")
					.toString());
			transmitterUpdateStatement.setQueryTimeout(15);

			// Deletes by msg_id rather than id, so one call removes every transmitter row that
			// matched a report.
			transmitterDeleteStatement = con.prepareStatement(
				new StringBuffer()
					.append("DELETE FROM ")
					.append(transmitterTable)
					.append(" WHERE msg_id = ?")
					.toString());
			transmitterDeleteStatement.setQueryTimeout(15);

			// The superclass login runs only after every statement is ready, and its result
			// becomes this method's result.
			return super.login();
		}
		catch (Exception e)
		{
			SimpleLogger.log(
				new StringBuffer()
					.append("CMPPCheckup(")
					.append(getName2())
					.append(").login : ")
					.append(e.getMessage())
					.toString(),
				-9223372028264841216L);
			SimpleLogger.log(
				new StringBuffer()
					.append("CMPPCheckup(")
					.append(getName2())
					.append(").login : ")
					.append("unexpected exit !")
					.toString(),
				-9223372028264841216L);
		}

		return false;

	}

	/**
	 * logout
	 * @return boolean
	 */
	public boolean logout()
	{

		try
		{

			// The cursor is closed before the statements and nulled, so a later performProcess
			// would start a new query.
			if (currentResult != null) currentResult.close();
			currentResult = null;

			// The statement fields stay non-null after closing, and only login assigns fresh ones.
			// If any close throws, the remaining closes and super.logout are skipped and false is
			// returned.
			if (insertStatement != null) insertStatement.close();

			if (transmitterQueryStatement != null) transmitterQueryStatement.close();

			if (deliverQueryStatement != null) deliverQueryStatement.close();

			if (transmitterUpdateStatement != null) transmitterUpdateStatement.close();

			if (receiverUpdateStatement != null) receiverUpdateStatement.close();

			if (transmitterDeleteStatement != null) transmitterDeleteStatement.close();

			if (receiverDeleteStatement != null) receiverDeleteStatement.close();

			// The superclass logout runs last, after everything prepared on its connection has
			// been closed.
			return super.logout();
		}
		catch (Exception e)
		{
			SimpleLogger.log(
				new StringBuffer()
					.append("CMPPCheckup(")
					.append(getName2())
					.append(").logout : ")
					.append(e.getMessage())
					.toString(),
				-9223372028264841216L);
			SimpleLogger.log(
				new StringBuffer()
					.append("CMPPCheckup(")
					.append(getName2())
					.append(").logout : ")
					.append("unexpected exit !")
					.toString(),
				-9223372028264841216L);
		}

		return false;
		

	}

}
