/*
 * Manages a JDBC session whose work is one prepared insert into the session's table. login
 * prepares that insert on the session connection and then defers to the base login; each
 * performProcess pass hands the statement to the gateway's transmitMessage and acts on the integer
 * it returns; logout closes the statement before the base logout. The statement field is the only
 * state these methods share, so login has to run before performProcess has a statement to pass.
 * createTable builds CREATE TABLE text for the same table name, with a column layout picked by the
 * connection type mask.
 */
package com.zalrelia.session.jdbc;

import com.zalrelia.SimpleLogger;
import com.zalrelia.connection.jdbc.ConnectionType;
import com.zalrelia.connection.jdbc.JdbcConnection;
import com.zalrelia.gateway.jdbc.CmppGateway;
import com.zalrelia.gateway.jdbc.JdbcGateway;

import java.sql.PreparedStatement;

public class CmppReceiver extends JdbcSession {
	/**
	 * Null until login prepares it. It is reused by every performProcess call, closed by logout,
	 * and dropped by finalize.
	 */
	private PreparedStatement statement;
	
	public CmppReceiver(int enquireInterval, int responseTimeout, CmppGateway cmppGateway) {
		super(enquireInterval, responseTimeout, cmppGateway);
	}
	
	/**
	 * Runs the base cleanup first, then drops the reference to the statement without closing it.
	 * Closing is left to logout.
	 */
	public void finalize() {
		super.finalize();
		
		statement = null;
	}
	
	/**
	 * Returns false only when the gateway reports -1 or throws, and true otherwise. Results 1, 0
	 * and any other value all keep processing going.
	 */
	protected boolean performProcess() {
		try {
			// The gateway receives the prepared insert built in login. If login has not run or
			// failed before preparing it, this passes null.
			int result = ((JdbcGateway)getGateway()).transmitMessage(statement);
			if( result != 1 ) {
				// A result of 1 skips this whole block and needs no action. Only -1 stops
				// processing.
				if( result == -1 ) {
					SimpleLogger.log("CMPPReceiver(" + getName2() + ").process : " + "fail to receive message due to some internal error !", -9223372028264841216L);
		
					return false;
				}
				else if( result == 0 ) {
					// A result of 0 restarts both the enquire and message timers. For example, a 0
					// after a quiet period keeps the session from treating that period as idle.
					resetEnquireTimer();
					resetMessageTimer();
				}
				else {
					// Unknown codes, for example 2 or -5, are logged but still return true, so the
					// session keeps running.
					SimpleLogger.log("CMPPReceiver(" + getName2() + ").process : " + "invalid result !", -9223372028264841216L);
				}
			}
			
			return true;
		}
		catch(Exception ex) {
			// The exception message is logged first, followed by a fixed exit line. Returning
			// false signals the same failure as a -1 result.
			SimpleLogger.log("CMPPReceiver(" + getName2() + ").process : " + ex.getMessage(), -9223372028264841216L);
			SimpleLogger.log("CMPPReceiver(" + getName2() + ").process : " + "unexpected exit !", -9223372028264841216L);
			
			return false;
		}
	}
	
	/**
	 * Chooses the DDL by comparing the masked connection type against four fixed values. The table
	 * name comes from getTableName, so it matches the name used by the insert in login. Most
	 * variants give msg_id, the small integer fields and ih_process defaults, so an insert that
	 * omits them still produces a complete row.
	 */
	protected String createTable(int type) {
		// Oracle
		if( ConnectionType.typeMask(type) == 262144 ) {
			return "CREATE TABLE " + getTableName() + " ("
					 + "id\t\t\t\t\tNUMBER \t\t\t\t\t\tNOT NULL PRIMARY KEY,"
					 + "msg_id\t\t\t\tVARCHAR2(64) \t\t\t\tDEFAULT '0000000000000001' NOT NULL,"
					 + "destination_id\t\tVARCHAR2(21) \t\t\t\tNULL,"
					 + "service_id\t\t\tVARCHAR2(10) \t\t\t\tNULL,"
					 + "tp_pid\t\t\t\tSMALLINT \t\t\t\t\tDEFAULT 0 NOT NULL,"
					 + "tp_udhi\t\t\t\tSMALLINT \t\t\t\t\tDEFAULT 0 NOT NULL,"
					 + "msg_fmt\t\t\t\tSMALLINT \t\t\t\t\tDEFAULT 0 NOT NULL,"
					 + "src_terminal_id\t\tVARCHAR2(21) \t\t\t\tNULL,"
					 + "src_terminal_type    SMALLINT                    DEFAULT 0 NOT NULL,"
					 + "registered_delivery\tSMALLINT \t\t\t\t\tDEFAULT 0 NOT NULL,"
					 + "msg_length\t\t\tINTEGER\t\t\t\t\t\tDEFAULT 0 NOT NULL,"
					 + "msg_content\t\t\tRAW(255) \t\t\t\t\tNULL,"
					 + "msg_mr\t\t\t\tVARCHAR2(16) \t\t\t\tNULL,"
					 + "link_id              VARCHAR2(20)                NULL,"
					 + "status\t\t\t\tVARCHAR2(7) \t\t\t\tNULL,"
					 + "submit_time\t\t\tVARCHAR2(10) \t\t\t\tNULL,"
					 + "done_time\t\t\tVARCHAR2(10) \t\t\t\tNULL,"
					 + "dest_terminal_id\t\tVARCHAR2(21) \t\t\t\tNULL,"
					 + "smsc_sequence\t\tINTEGER\t\t\t\t\t\tNULL,"
					 + "ih_process\t\t\tVARCHAR2(64) \t\t\t\tDEFAULT 'insert_cmpp_deliver' NOT NULL,"
					 + "ih_gateway\t\t\tVARCHAR2(32) \t\t\t\tNULL,"
					 + "ih_timestamp\t\t\tDATE \t\t\t\t\t\tDEFAULT SYSDATE NOT NULL"
					 + ")";
		}
		// MySQL
		else if( ConnectionType.typeMask(type) == 131072 ) {
			return "CREATE TABLE " + getTableName() + " ("
					 + "id \t\t\t\t\tBIGINT(16) UNSIGNED \t\tNOT NULL AUTO_INCREMENT,"
					 + "msg_id \t\t\t\tVARCHAR(64) \t\t\t\tNOT NULL DEFAULT 0,"
					 + "destination_id \t\tVARCHAR(21) \t\t\t\tDEFAULT NULL,"
					 + "service_id \t\t\tVARCHAR(10) \t\t\t\tDEFAULT NULL,"
					 + "tp_pid \t\t\t\tTINYINT(1) UNSIGNED \t\tNOT NULL DEFAULT 0,"
					 + "tp_udhi \t\t\t\tTINYINT(1) UNSIGNED \t\tNOT NULL DEFAULT 0,"
					 + "msg_fmt \t\t\t\tTINYINT(1) UNSIGNED \t\tNOT NULL DEFAULT 0,"
					 + "src_terminal_id \t\tVARCHAR(21) \t\t\t\tDEFAULT NULL,"
					 + "src_terminal_type    TINYINT(1) UNSIGNED         DEFAULT NULL,"
					 + "registered_delivery \tTINYINT(1) UNSIGNED \t\tNOT NULL DEFAULT 0,"
					 + "msg_length \t\t\tINT(8) UNSIGNED \t\t\tNOT NULL DEFAULT 0,"
					 + "msg_content \t\t\tVARCHAR(255) BINARY \t\tDEFAULT NULL,"
					 + "msg_mr \t\t\t\tVARCHAR(16) \t\t\t\tDEFAULT 0,"
					 + "status \t\t\t\tVARCHAR(7) \t\t\t\t\tDEFAULT NULL,"
					 + "submit_time \t\t\tVARCHAR(10) \t\t\t\tDEFAULT NULL,"
					 + "done_time \t\t\tVARCHAR(10) \t\t\t\tDEFAULT NULL,"
					 + "dest_terminal_id \tVARCHAR(21) \t\t\t\tDEFAULT NULL,"
					 + "smsc_sequence \t\tINT(8) UNSIGNED \t\t\tNOT NULL DEFAULT 0,"
					 + "ih_process \t\t\tVARCHAR(64) \t\t\t\tNOT NULL DEFAULT 'insert_cmpp_deliver',"
					 + "ih_gateway \t\t\tVARCHAR(32) \t\t\t\tDEFAULT NULL,"
					 + "ih_timestamp \t\tTIMESTAMP \t\t\t\tDEFAULT CURRENT_TIMESTAMP NOT NULL,"
					 + "PRIMARY KEY (id)"
					 + ")";
		}
		// DB2
		else if( ConnectionType.typeMask(type) == 393216 ) {
			return "CREATE TABLE " + getTableName() + " ("
					 + "id \t\t\t\t\tBIGINT \t\t\t\t\t\tNOT NULL GENERATED ALWAYS AS IDENTITY " +
					 	"(START WITH 1,INCREMENT BY 1,NO CACHE),"
					 + "msg_id \t\t\t\tVARCHAR(64) \t\t\t\tWITH DEFAULT '0000000000000001',"
					 + "destination_id \t\tVARCHAR(21),"
					 + "service_id \t\t\tVARCHAR(10),"
					 + "tp_pid \t\t\t\tSMALLINT \t\t\t\t\tNOT NULL WITH DEFAULT 0,"
					 + "tp_udhi \t\t\t\tSMALLINT \t\t\t\t\tNOT NULL WITH DEFAULT 0,"
					 + "msg_fmt \t\t\t\tSMALLINT \t\t\t\t\tNOT NULL WITH DEFAULT 0,"
					 + "src_terminal_id \t\tVARCHAR(21),"
					 + "src_terminal_type    SMALLINT                    NOT NULL WITH DEFAULT 0,"
					 + "registered_delivery \tSMALLINT \t\t\t\t\tNOT NULL WITH DEFAULT 0,"
					 + "msg_length \t\t\tINTEGER \t\t\t\t\tNOT NULL WITH DEFAULT 0,"
					 + "msg_content \t\t\tVARCHAR(255) FOR BIT DATA,"
					 + "link_id              VARCHAR(20),"
					 + "msg_mr \t\t\t\tCHARACTER(16),"
					 + "status \t\t\t\tCHARACTER(7),"
					 + "submit_time \t\t\tCHARACTER(10),"
					 + "done_time \t\t\tCHARACTER(10),"
					 + "dest_terminal_id \tVARCHAR(21),"
					 + "smsc_sequence \t\tINTEGER \t\t\t\t\tNOT NULL WITH DEFAULT 0,"
					 + "ih_process \t\t\tVARCHAR(32) \t\t\t\tNOT NULL WITH DEFAULT 'insert_cmpp_deliver',"
					 + "ih_gateway \t\t\tVARCHAR(32),"
					 + "ih_timestamp \t\tTIMESTAMP \t\t\t\t\tNOT NULL WITH DEFAULT CURRENT TIMESTAMP,"
					 + "PRIMARY KEY (ID)"
					 + ")";
		}
		// SQL Server
		else if( ConnectionType.typeMask(type) == 196608 ) {
			return "CREATE TABLE " + getTableName() + " ("
					 + "id \t\t\t\t\tINT \t\t\t\t\t\tIDENTITY(1,1) PRIMARY KEY,"
					 + "msg_id \t\t\t\tVARCHAR(64)\t\t\t\t\tDEFAULT '0000000000000001' NOT NULL,"
					 + "destination_id \t\tVARCHAR(21) \t\t\t\tNULL,"
					 + "service_id \t\t\tVARCHAR(10) \t\t\t\tNULL,"
					 + "tp_pid \t\t\t\tSMALLINT \t\t\t\t\tDEFAULT 0 NOT NULL,"
					 + "tp_udhi \t\t\t\tSMALLINT \t\t\t\t\tDEFAULT 0 NOT NULL,"
					 + "msg_fmt \t\t\t\tSMALLINT \t\t\t\t\tDEFAULT 0 NOT NULL,"
					 + "src_terminal_id \t\tVARCHAR(21) \t\t\t\tNULL,"
					 + "src_terminal_type    SMALLINT                    DEFAULT 0 NOT NULL,"
					 + "registered_delivery \tSMALLINT \t\t\t\t\tDEFAULT 0 NOT NULL,"
					 + "msg_length \t\t\tINT \t\t\t\t\t\tDEFAULT 0 NOT NULL,"
					 + "msg_content \t\t\tVARBINARY(255) \t\t\t\tNULL,"
					 + "link_id              VARCHAR(20)                 NULL,"
					 + "msg_mr \t\t\t\tCHAR(16) \t\t\t\t\tNULL,"
					 + "status \t\t\t\tCHAR(7) \t\t\t\t\tNULL,"
					 + "submit_time \t\t\tCHAR(10) \t\t\t\t\tNULL,"
					 + "done_time \t\t\tCHAR(10) \t\t\t\t\tNULL,"
					 + "dest_terminal_id \tVARCHAR(21) \t\t\t\tNULL,"
					 + "smsc_sequence \t\tINT \t\t\t\t\t\tDEFAULT 0 NOT NULL,"
					 + "ih_process \t\t\tVARCHAR(64) \t\t\t\tDEFAULT 'insert_cmpp_deliver' NOT NULL,"
					 + "ih_gateway \t\t\tVARCHAR(64) \t\t\t\tNULL,"
					 + "ih_timestamp \t\tDATETIME\t\t\t\t\tDEFAULT getdate() NOT NULL"
					 + ")";
		}
		
		// Any mask outside the four handled values yields null, so callers must expect no DDL for
		// other database types.
		return null;
	}
	
	/**
	 * Returns false without calling the base login when there is no connection or when preparing
	 * the statement throws. The base login runs only once the insert is ready.
	 */
	public boolean login() {
		try {
			JdbcConnection connection = (JdbcConnection)getConnection();
			// getConnection is cast to JdbcConnection before this check, so a null is caught here
			// rather than inside prepareStatement.
			if( connection == null ) {
				SimpleLogger.log("CMPPReceiver(" + getName2() + ").login : " + "connection of session is null", -9223372028264841216L);
				
				return false;
			}
			
			// The seventeen placeholders bind in column order, from msg_id as 1 through to
			// ih_gateway as 17. ih_process is fixed in the SQL text, so it is not a parameter.
			statement = connection.prepareStatement(
					"insert into " + getTableName() + " ("
					 + "msg_id,"
					 + "destination_id,"
					 + "service_id,"
					 + "tp_pid,"
					 + "tp_udhi,"
					 + "msg_fmt,"
					 + "src_terminal_id,"
					 + "registered_delivery,"
					 + "msg_length,"
					 + "msg_content,"
					 + "msg_mr,"
					 + "status,"
					 + "submit_time,"
					 + "done_time,"
					 + "dest_terminal_id,"
					 + "smsc_sequence,"
					 + "ih_gateway,"
					 + "ih_process"
					 + " )"
					 + "values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,'cmpp_deliver_responsed')");
			// The JDBC query timeout is in seconds, so each execution of this insert is limited to
			// 15 seconds.
			statement.setQueryTimeout(15);
			
			// The statement is prepared before this call, so processing started by the base login
			// already has it.
			return super.login();
		}
		catch(Exception ex) {
			// Any failure from prepareStatement or setQueryTimeout ends up here. The field may
			// then keep a statement that was prepared before setQueryTimeout threw.
			SimpleLogger.log("CMPPReceiver(" + getName2() + ").login : " + ex.getMessage(), -9223372028264841216L);
			SimpleLogger.log("CMPPReceiver(" + getName2() + ").login : " + "unexpected exit !", -9223372028264841216L);
			
			return false;
		}
	}
	
	/**
	 * Closes the statement before the base logout, while the connection it was prepared on is
	 * still held. The field is not cleared, so it still refers to the closed statement.
	 */
	public boolean logout() {
		try {
			if( statement != null )
				statement.close();
			
			// If close throws, this line is skipped and the catch returns false. In that case the
			// base logout does not run.
			return super.logout();
		}
		catch(Exception ex) {
			SimpleLogger.log("CMPPReceiver(" + getName2() + ").logout : " + ex.getMessage(), -9223372028264841216L);
			SimpleLogger.log("CMPPReceiver(" + getName2() + ").logout : " + "unexpected exit !", -9223372028264841216L);
			
			return false;
		}
	}
}
