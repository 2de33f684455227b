/*
 * Polls a database table for rows marked 'newly_inserted', hands each one to the gateway's
 * receiveMessage, then records the outcome back in the row. login prepares a SELECT of such rows
 * with id above lastId and an UPDATE that writes TransactionID and ih_process. performProcess runs
 * the SELECT when no result set is open and otherwise handles the current row. performRoutine
 * advances the cursor and closes the result set once it is exhausted, so the two methods take
 * turns over one shared ResultSet, and createTable gives the table DDL for two SQL dialects.
 */
package com.zalrelia.session.jdbc;

import com.zalrelia.HexUtil;
import com.zalrelia.SequenceId;
import com.zalrelia.SimpleLogger;
import com.zalrelia.connection.jdbc.ConnectionType;
import com.zalrelia.connection.jdbc.JdbcConnection;
import com.zalrelia.gateway.jdbc.JdbcGateway;
import com.zalrelia.gateway.jdbc.ProvisionJdbcGateway;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class ProvisionTransmitter extends JdbcSession {
	private PreparedStatement selectStatement;
	private PreparedStatement updateStatement;
	
	/**
	 * Open SELECT result shared by performRoutine and performProcess. Null means the next
	 * performProcess call must run a new query.
	 */
	private ResultSet resultSet;
	
	/**
	 * Highest row id reached so far, used as the exclusive lower bound of the SELECT. It starts at
	 * 0, so the first query covers every pending row with a positive id.
	 */
	private long lastId;
	
	/**
	 * Source of the message ids passed to the gateway, built from the gateway's name. Each id is
	 * also written to the row's TransactionID in hex.
	 */
	private SequenceId sequence;
	
	public ProvisionTransmitter(int enquireInterval, int vallidPeriod, ProvisionJdbcGateway jdbcGateway) {
		super(enquireInterval, vallidPeriod, jdbcGateway);
		
		lastId = 0;
		sequence = new SequenceId(jdbcGateway.getName2());
	}
	
	public void finalize() {
		super.finalize();
		
		selectStatement = null;
		updateStatement = null;
		resultSet = null;
		sequence = null;
	}
	
	/**
	 * Moves the cursor to the next row for performProcess to read. When no rows remain, it calls
	 * setMaximum(1) and closes and nulls the result set; while rows remain, it calls
	 * setMaximum(-1). With no open result set it does nothing and returns true.
	 */
	protected boolean performRoutine() {
		try {
			if( resultSet != null ) {
				if( !resultSet.next() ) {
					setMaximum(1);
					resultSet.close();
					
					resultSet = null;
				}
				else
					setMaximum(-1);
			}
			
			return true;
		}
		catch(Exception ex) {
			SimpleLogger.log("ProvisionTransmitter(" + getName2() + ").routine : " + ex.getMessage(), -9223372028264841216L);
			SimpleLogger.log("ProvisionTransmitter(" + getName2() + ").routine : " + "unexpected exit !", -9223372028264841216L);
			
			return false;
		}
	}
	
	protected boolean performProcess() {
		try {
			if( resultSet == null ) {
				selectStatement.setLong(1, lastId);
				
				resultSet = selectStatement.executeQuery();
			}
			else {
				// The previous lastId is kept so that a result of 1 can roll back to it.
				long id = lastId;
				
				lastId = resultSet.getLong("id");
				// When the divide mode is above 1, rows are shared out by id: with mode 3 and
				// residue 1, ids 7 and 10 are handled and 8 and 9 are skipped. A skipped row still
				// advances lastId, so the next query does not return it again.
				if( getDevideMode() > 1 ) {
					if( ( lastId % getDevideMode() ) != getResidueMode() )
						return true;
				}
				
				long messageId = sequence.nextId();
				
				int result = ((JdbcGateway)getGateway()).receiveMessage(resultSet, messageId);
				// A result of 1 rewinds lastId and drops the result set. The next performProcess
				// then re-queries from the previous id, and this row, still 'newly_inserted', is
				// offered again.
				if( result == 1 ) {
					lastId = id;
					
					resultSet.close();
					resultSet = null;
					
					setMaximum(1);
				}
				else if( result == -1 ) {
					updateStatement.setString(1, HexUtil.toHex(messageId));
					updateStatement.setString(2, "fail_to_process");
					updateStatement.setLong(3, lastId);
					updateStatement.execute();
					
					SimpleLogger.log("ProvisionTransmitter(" + getName2() + ").process : " + "internal error !", -9223372028264841216L);
				}
				else if( result == 0 ) {
					resetMessageTimer();
					
					updateStatement.setString(1, HexUtil.toHex(messageId));
					updateStatement.setString(2, "processed");
					updateStatement.setLong(3, lastId);
					updateStatement.execute();
				}
				else
					SimpleLogger.log("ProvisionTransmitter(" + getName2() + ").process : " + "invalid result !", -9223372028264841216L);
				
				// The enquire timer is reset for every result the gateway returns, including
				// unexpected ones.
				resetEnquireTimer();
			}
			
			return true;
		}
		catch(Exception ex) {
			SimpleLogger.log("ProvisionTransmitter(" + getName2() + ").process : " + ex.getMessage(), -9223372028264841216L);
			SimpleLogger.log("ProvisionTransmitter(" + getName2() + ").process : " + "unexpected exit !", -9223372028264841216L);
			
			return false;
		}
	}
	
	/**
	 * Returns DDL for one of two dialects, chosen by comparing ConnectionType.typeMask(type) with
	 * fixed constants, and null for any other type. ih_process defaults to 'newly_inserted', so
	 * rows inserted without it match the SELECT that login prepares.
	 */
	protected String createTable(int type) {
		// SQL Server
		if( ConnectionType.typeMask(type) == 196608 ) {
			return "CREATE TABLE " + getTableName() + " ("
					 + "id\t\t\t\tint\t\t\tIDENTITY(1, 1)\t\t\t\t\tPRIMARY KEY,"
					 + "MsgType\t\t\tvarchar(50)\t\t\t\t\t\t\t\t\tNOT NULL,"
					 + "TransactionID\tvarchar(50)\t\t\t\t\t\t\t\t\tNULL,"
					 + "SendDeviceType\tint\t\t\tDEFAULT 0\t\t\t\t\t\tNOT NULL,"
					 + "SendDeviceID\t\tvarchar(50)\t\t\t\t\t\t\t\t\tNULL,"
					 + "DestDeviceType\tint\t\t\tDEFAULT 0\t\t\t\t\t\tNOT NULL,"
					 + "DestDeviceID\t\tvarchar(50)\t\t\t\t\t\t\t\t\tNULL,"
					 + "FeeUserType\t\tint\t\t\tDEFAULT 1\t\t\t\t\t\tNOT NULL,"
					 + "FeeUserAddress\tvarchar(50)\t\t\t\t\t\t\t\t\tNULL,"
					 + "FeeUserCode\t\tvarchar(50)\t\t\t\t\t\t\t\t\tNULL,"
					 + "DestUserType\t\tint\t\t\tDEFAULT 1\t\t\t\t\t\tNOT NULL,"
					 + "DestUserAddress\tvarchar(50)\t\t\t\t\t\t\t\t\tNULL,"
					 + "DestUserCode\t\tvarchar(50)\t\t\t\t\t\t\t\t\tNULL,"
					 + "LinkID\t\t\tvarchar(50)\t\t\t\t\t\t\t\t\tNULL,"
					 + "ActionID\t\t\tint\t\t\tDEFAULT 0\t\t\t\t\t\tNOT NULL,"
					 + "ActionReasonID\tint\t\t\tDEFAULT 0\t\t\t\t\t\tNOT NULL,"
					 + "SPID\t\t\t\tvarchar(50)\t\t\t\t\t\t\t\t\tNULL,"
					 + "SPServiceID\t\tvarchar(50)\t\t\t\t\t\t\t\t\tNULL,"
					 + "AccessMode\t\tint\t\t\tDEFAULT 0\t\t\t\t\t\tNOT NULL,"
					 + "FeatureStr\t\tvarchar(50)\t\t\t\t\t\t\t\t\tNULL,"
					 + "exdata_report    int         DEFAULT 0                       NOT NULL,"
					 + "exdata_status    varchar(50)                                 NULL,"
					 + "ih_process\t\tvarchar(50)\tDEFAULT 'newly_inserted'\t\tNOT NULL,"
					 + "ih_gateway\t\tvarchar(50)\t\t\t\t\t\t\t\t\tNULL"
					 + ")";
		}
		// MySQL
		else if( ConnectionType.typeMask(type) == 131072 ) {
			return "CREATE TABLE " + getTableName() + " ("
					 + "id\t\t\t\tbigint(20)\t\t\t\t\t\t\t\t\tAUTO_INCREMENT,"
					 + "MsgType\t\t\tvarchar(50)\t\t\t\t\t\t\t\t\tNOT NULL,"
					 + "TransactionID\tvarchar(50)\t\t\t\t\t\t\t\t\tNULL,"
					 + "SendDeviceType\tint\t\t\tDEFAULT 0\t\t\t\t\t\tNOT NULL,"
					 + "SendDeviceID\t\tvarchar(50)\t\t\t\t\t\t\t\t\tNULL,"
					 + "DestDeviceType\tint\t\t\tDEFAULT 0\t\t\t\t\t\tNOT NULL,"
					 + "DestDeviceID\t\tvarchar(50)\t\t\t\t\t\t\t\t\tNULL,"
					 + "FeeUserType\t\tint\t\t\tDEFAULT 1\t\t\t\t\t\tNOT NULL,"
					 + "FeeUserAddress\tvarchar(50)\t\t\t\t\t\t\t\t\tNULL,"
					 + "FeeUserCode\t\tvarchar(50)\t\t\t\t\t\t\t\t\tNULL,"
					 + "DestUserType\t\tint\t\t\tDEFAULT 1\t\t\t\t\t\tNOT NULL,"
					 + "DestUserAddress\tvarchar(50)\t\t\t\t\t\t\t\t\tNULL,"
					 + "DestUserCode\t\tvarchar(50)\t\t\t\t\t\t\t\t\tNULL,"
					 + "LinkID\t\t\tvarchar(50)\t\t\t\t\t\t\t\t\tNULL,"
					 + "ActionID\t\t\tint\t\t\tDEFAULT 0\t\t\t\t\t\tNOT NULL,"
					 + "ActionReasonID\tint\t\t\tDEFAULT 0\t\t\t\t\t\tNOT NULL,"
					 + "SPID\t\t\t\tvarchar(50)\t\t\t\t\t\t\t\t\tNULL,"
					 + "SPServiceID\t\tvarchar(50)\t\t\t\t\t\t\t\t\tNULL,"
					 + "AccessMode\t\tint\t\t\tDEFAULT 0\t\t\t\t\t\tNOT NULL,"
					 + "FeatureStr\t\tvarchar(50)\t\t\t\t\t\t\t\t\tNULL,"
					 + "exdata_report    int         DEFAULT 0                       NOT NULL,"
					 + "exdata_status    varchar(50)                                 NULL,"
					 + "ih_process\t\tvarchar(50)\tDEFAULT 'newly_inserted'\t\tNOT NULL,"
					 + "ih_gateway\t\tvarchar(50)\t\t\t\t\t\t\t\t\tNULL,"
					 + "PRIMARY KEY(id)"
					 + ")";
		}
		
		return null;
	}
	
	/**
	 * Both statements must be prepared before super.login(), and each is limited to 15 seconds per
	 * execution. A null connection or an exception logs and returns false without calling
	 * super.login().
	 */
	public boolean login() {
		try {
			JdbcConnection connection = (JdbcConnection)getConnection();
			if( connection == null ) {
				SimpleLogger.log("ProvisionTransmitter(" + getName2() + ").login : " + "connection of session is null", -9223372028264841216L);
				
				return false;
			}
			
			selectStatement = connection.prepareStatement("SELECT * FROM " + getTableName()
					+ " WHERE (" 
					+ " id > ? "
					+ " AND"
					+ " ih_process = 'newly_inserted'"
					+ ")");
			selectStatement.setQueryTimeout(15);
			
			updateStatement = connection.prepareStatement("UPDATE " + getTableName()
					+ " SET "
					+ " TransactionID = ?,"
					+ " ih_process = ?"
					+ " WHERE id = ?");
			updateStatement.setQueryTimeout(15);

			return super.login();
		}
		catch(Exception ex) {
			SimpleLogger.log("ProvisionTransmitter(" + getName2() + ").login : " + ex.getMessage(), -9223372028264841216L);
			SimpleLogger.log("ProvisionTransmitter(" + getName2() + ").login : " + "unexpected exit !", -9223372028264841216L);
			
			return false;
		}
	}
	
	/**
	 * Closes the open result set and both statements, skipping any that are null, then calls the
	 * base logout.
	 */
	public boolean logout() {
		try {
			if( resultSet != null )
				resultSet.close();
			if( selectStatement != null )
				selectStatement.close();
			if( updateStatement != null )
				updateStatement.close();
			
			return super.logout();
		}
		catch(Exception ex) {
			SimpleLogger.log("ProvisionTransmitter(" + getName2() + ").logout : " + ex.getMessage(), -9223372028264841216L);
			SimpleLogger.log("ProvisionTransmitter(" + getName2() + ").logout : " + "unexpected exit !", -9223372028264841216L);
			
			return false;
		}
	}
}
