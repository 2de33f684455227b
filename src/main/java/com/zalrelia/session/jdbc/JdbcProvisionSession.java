/*
 * Stores provisioning messages in a database table through JDBC, as a session of a JDBC gateway.
 * login prepares one parameterised insert against the session's table on an already opened
 * connection. performProcess hands that statement to the gateway's transmitMessage and turns the
 * result code into keep running or stop. logout closes the statement before the base logout runs.
 * createTable builds the CREATE TABLE text for the same table, and its columns match the insert
 * list, so login must succeed before performProcess can use insertStatement.
 */
package com.zalrelia.session.jdbc;

import com.zalrelia.SimpleLogger;
import com.zalrelia.connection.jdbc.ConnectionType;
import com.zalrelia.connection.jdbc.JdbcConnection;
import com.zalrelia.gateway.jdbc.JdbcGateway;
import com.zalrelia.gateway.jdbc.ProvisionJdbcGateway;

import java.sql.PreparedStatement;

public class JdbcProvisionSession extends JdbcSession {
	/**
	 * Holds 22 placeholders, bound by position in column order from MsgType (1) to ih_gateway
	 * (22); ih_process is written as the literal 'newly_inserted' rather than as a parameter. It
	 * stays null until login has prepared it.
	 */
	private PreparedStatement insertStatement;//insert
	public JdbcProvisionSession(int id, int type, ProvisionJdbcGateway gateway ) {
		super(id, type, gateway);
	}
    /**
     * Only drops the reference after the base cleanup; closing the statement is done in logout.
     */
    public void finalize() {
       super.finalize();
       insertStatement = null;
    }
	/**
	 * Returns false only to stop processing, on result -1 or on any exception. Result 1 needs
	 * nothing more, and 0 restarts both the enquire and the message timers. Any other value is
	 * logged but still returns true, so a result of 2 leaves the session running.
	 */
	protected boolean performProcess() { 
		try { 
			// No parameters are bound in this class; the statement goes to the gateway exactly as
			// login prepared it.
			int res = ((JdbcGateway)getGateway()).transmitMessage(insertStatement);
			if( res == 1 ) {/*OK*/;}
			else if( res == -1 ) {
				SimpleLogger.log( "ProvisionReceiver(" + getName2() + ").process : " + "fail to receive message due to some internal error !", -9223372028264841216L);
				return( false );
			} else if( res == 0 ) {
				resetEnquireTimer();
				resetMessageTimer();
			} else {
				SimpleLogger.log( "ProvisionReceiver(" + getName2() + ").process : " + "invalid result !", -9223372028264841216L);
			}
			return ( true );
		}
		catch( Exception e ) {
			SimpleLogger.log( "ProvisionReceiver(" + getName2() + ").process : " + e.getMessage(), -9223372028264841216L);			
			SimpleLogger.log( "ProvisionReceiver(" + getName2() + ").process : " + "unexpected exit !", -9223372028264841216L );
			return( false );
		}
	}
	
	/**
	 * Returns the DDL for the session's table, chosen by the masked gateway type. One mask value
	 * gives IDENTITY syntax and another gives AUTO_INCREMENT with a separate PRIMARY KEY clause.
	 * Any other value leaves schemaStr null, so null is returned.
	 */
	protected /*virtual*/ String createTable( int gatewayType ) {
		// define the schema
		String schemaStr = null;
		
		// Every generated varchar column in both dialects uses this width, giving varchar(50), the
		// same width written out by hand for exdata_status.
		final int DEFAULT_STRING_LEN	=	50;							//default length of string
		if (ConnectionType.typeMask(gatewayType) == 196608) {
			// Schema for SQL Server
			final String MSGTYPE_SCHEMA = "varchar("+ DEFAULT_STRING_LEN +")";				//schema of MsgType	
			final String TRANSACTIONID_SCHEMA = "varchar("+ DEFAULT_STRING_LEN +")";		//schema of TransactionID
			final String SENDDEVICEID_SCHEMA = "varchar("+ DEFAULT_STRING_LEN +")";		//schema of SendDeviceID
			final String DESTDEVICEID_SCHEMA = "varchar("+ DEFAULT_STRING_LEN +")";		//schema of DestDeviceID
			final String FEEUSERADDRESS_SCHEMA = "varchar("+ DEFAULT_STRING_LEN +")";		//schema of FeeUserAddress
			final String FEEUSERCODE_SCHEMA = "varchar("+ DEFAULT_STRING_LEN +")";			//schema of FeeUserCode
			final String DESTUSERADDRESS_SCHEMA = "varchar("+ DEFAULT_STRING_LEN +")";		//schema of DestUserAddress
			final String DESTUSERCODE_SCHEMA = "varchar("+ DEFAULT_STRING_LEN +")";		//schema of DestUserCode
			final String LINKID_SCHEMA = "varchar("+ DEFAULT_STRING_LEN +")";				//schema of LinkID
			final String SPID_SCHEMA = "varchar("+ DEFAULT_STRING_LEN +")";				//schema of SPID		
			final String SPSERVICEID_SCHEMA = "varchar("+ DEFAULT_STRING_LEN +")";		//schema of SPServiceID
			final String FEATURESTR_SCHEMA = "varchar("+ DEFAULT_STRING_LEN +")";			//schema of FeatureStr
			final String IH_PROCESS_SCHEMA = "varchar("+ DEFAULT_STRING_LEN +")";			//schema of ih_process	
			final String IH_GATEWAY_SCHEMA = "varchar("+ DEFAULT_STRING_LEN +")";			//schema of ih_gateway

			// The database generates id, which is why the insert in login leaves it out.
			// ih_process defaults to 'newly_inserted', the same literal the insert writes.
			schemaStr = "CREATE TABLE " + getTableName() + " (" +
			"id\t\t\t\tint\t\t\tIDENTITY(1, 1)\t\t\t\t\tPRIMARY KEY," +
			"MsgType\t\t\t" + MSGTYPE_SCHEMA + "\t\t\t\t\t\t\t\t\tNOT NULL," +
			"TransactionID\t" + TRANSACTIONID_SCHEMA + "\t\t\t\t\t\t\t\t\tNULL," +
			"SendDeviceType\tint\t\t\tDEFAULT 0\t\t\t\t\t\tNOT NULL," +
			"SendDeviceID\t\t" + SENDDEVICEID_SCHEMA + "\t\t\t\t\t\t\t\t\tNULL," +
			"DestDeviceType\tint\t\t\tDEFAULT 0\t\t\t\t\t\tNOT NULL," +
			"DestDeviceID\t\t" + DESTDEVICEID_SCHEMA + "\t\t\t\t\t\t\t\t\tNULL," +
			"FeeUserType\t\tint\t\t\tDEFAULT 0\t\t\t\t\t\tNOT NULL," +
			"FeeUserAddress\t" + FEEUSERADDRESS_SCHEMA + "\t\t\t\t\t\t\t\t\tNULL," +
			"FeeUserCode\t\t" + FEEUSERCODE_SCHEMA + "\t\t\t\t\t\t\t\t\tNULL," +
			"DestUserType\t\tint\t\t\tDEFAULT 0\t\t\t\t\t\tNOT NULL," +			
			"DestUserAddress\t" + DESTUSERADDRESS_SCHEMA + "\t\t\t\t\t\t\t\t\tNULL," +
			"DestUserCode\t\t" + DESTUSERCODE_SCHEMA + "\t\t\t\t\t\t\t\t\tNULL," +			
			"LinkID\t\t\t" + LINKID_SCHEMA + "\t\t\t\t\t\t\t\t\tNULL," +
			"ActionID\t\t\tint\t\t\tDEFAULT 0\t\t\t\t\t\tNOT NULL," +
			"ActionReasonID\tint\t\t\tDEFAULT 0\t\t\t\t\t\tNOT NULL," +
			"SPID\t\t\t\t" + SPID_SCHEMA + "\t\t\t\t\t\t\t\t\tNULL," +			
			"SPServiceID\t\t" + SPSERVICEID_SCHEMA + "\t\t\t\t\t\t\t\t\tNULL," +			
			"AccessMode\t\tint\t\t\tDEFAULT 0\t\t\t\t\t\tNOT NULL," +
			"FeatureStr\t\t" + FEATURESTR_SCHEMA + "\t\t\t\t\t\t\t\t\tNULL," +
			"exdata_report    int         DEFAULT 0                       NOT NULL," +
			"exdata_status    varchar(50)                                 NULL," +
			"ih_process\t\t" + IH_PROCESS_SCHEMA + "\tDEFAULT 'newly_inserted'\t\tNOT NULL," +
			"ih_gateway\t\t" + IH_GATEWAY_SCHEMA + "\t\t\t\t\t\t\t\t\tNULL" +
			")";			
		} else if (ConnectionType.typeMask(gatewayType) == 131072) {
			// Schema for MySQL
			schemaStr = "CREATE TABLE " + getTableName() + " (" +
			"id\t\t\t\tbigint(20)\t\t\t\t\t\t\t\t\tAUTO_INCREMENT," +
			"MsgType\t\t\tvarchar(" + DEFAULT_STRING_LEN + ")\t\t\t\t\t\t\t\t\tNOT NULL," +
			"TransactionID\tvarchar(" + DEFAULT_STRING_LEN + ")\t\t\t\t\t\t\t\t\tNULL," +
			"SendDeviceType\tint\t\t\tDEFAULT 0\t\t\t\t\t\tNOT NULL," +
			"SendDeviceID\t\tvarchar(" + DEFAULT_STRING_LEN + ")\t\t\t\t\t\t\t\t\tNULL," +
			"DestDeviceType\tint\t\t\tDEFAULT 0\t\t\t\t\t\tNOT NULL," +
			"DestDeviceID\t\tvarchar(" + DEFAULT_STRING_LEN + ")\t\t\t\t\t\t\t\t\tNULL," +
			"FeeUserType\t\tint\t\t\tDEFAULT 0\t\t\t\t\t\tNOT NULL," +
			"FeeUserAddress\tvarchar(" + DEFAULT_STRING_LEN + ")\t\t\t\t\t\t\t\t\tNULL," +
			"FeeUserCode\t\tvarchar(" + DEFAULT_STRING_LEN + ")\t\t\t\t\t\t\t\t\tNULL," +
			"DestUserType\t\tint\t\t\tDEFAULT 0\t\t\t\t\t\tNOT NULL," +			
			"DestUserAddress\t" + "varchar(" + DEFAULT_STRING_LEN + ")\t\t\t\t\t\t\t\t\tNULL," +
			"DestUserCode\t\tvarchar(" + DEFAULT_STRING_LEN + ")\t\t\t\t\t\t\t\t\tNULL," +			
			"LinkID\t\t\tvarchar(" + DEFAULT_STRING_LEN + ")\t\t\t\t\t\t\t\t\tNULL," +
			"ActionID\t\t\tint\t\t\tDEFAULT 0\t\t\t\t\t\tNOT NULL," +
			"ActionReasonID\tint\t\t\tDEFAULT 0\t\t\t\t\t\tNOT NULL," +
			"SPID\t\t\t\tvarchar(" + DEFAULT_STRING_LEN + ")\t\t\t\t\t\t\t\t\tNULL," +			
			"SPServiceID\t\tvarchar(" + DEFAULT_STRING_LEN + ")\t\t\t\t\t\t\t\t\tNULL," +			
			"AccessMode\t\tint\t\t\tDEFAULT 0\t\t\t\t\t\tNOT NULL," +
			"FeatureStr\t\tvarchar(" + DEFAULT_STRING_LEN + ")\t\t\t\t\t\t\t\t\tNULL," +
			"exdata_report    int         DEFAULT 0                       NOT NULL," +
			"exdata_status    varchar(50)                                 NULL," +
			"ih_process\t\t" + "varchar(" + DEFAULT_STRING_LEN + ")" 
			+ "\tDEFAULT 'newly_inserted'\t\tNOT NULL," +
			"ih_gateway\t\t" + "varchar(" + DEFAULT_STRING_LEN + ")" + "\t\t\t\t\t\t\t\t\tNULL," +
			"PRIMARY KEY(id)"+
			")";
		}
		return( schemaStr );
	}
	
	/**
	 * Requires getConnection to return a JdbcConnection already. If it is null, or preparing the
	 * statement throws, false is returned and the base login is never called.
	 */
	public boolean login() {
		try {
			JdbcConnection conn = (JdbcConnection)getConnection();
			if (conn == null) {
				SimpleLogger.log("ProvisioinReceiver(" + getName2() + ").login : "
						+ "connection of session is null", -9223372028264841216L) ;
				return( false );
			}

			// prepare statement for insert into database
			insertStatement = conn.prepareStatement("insert into " +
					getTableName() + " (" +
					"MsgType," +
					"TransactionID," +
					"SendDeviceType," +
					"SendDeviceID," +
					"DestDeviceType," +
					"DestDeviceID," +
					"FeeUserType," +
					"FeeUserAddress," +
					"FeeUserCode," +
					"DestUserType," +			
					"DestUserAddress," +			
					"DestUserCode," +			
					"LinkID," +
					"ActionID," +
					"ActionReasonID," +
					"SPID," +			
					"SPServiceID," +			
					"AccessMode," +
					"FeatureStr," +
					"exdata_report," +
					"exdata_status," +
					"ih_gateway," +
					"ih_process" +
					" )" +
					"values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?," +
					"'newly_inserted')"
					);
			// setQueryTimeout counts seconds, so the driver limits each run of this insert to 15
			// seconds.
			insertStatement.setQueryTimeout(15);
			// The statement is prepared before the base login, so a true result always comes with
			// insertStatement set.
			return( super.login() );
		} catch (Exception e) {
			SimpleLogger.log( "ProvisionReceiver(" + getName2() + ").login : " + e.getMessage(), -9223372028264841216L);			
			SimpleLogger.log( "ProvisionReceiver(" + getName2() + ").login : " + "unexpected exit !", -9223372028264841216L );
			return( false );
		}
	}

	/**
	 * Closes the statement first. If close throws, the exception is logged, super.logout is
	 * skipped and false is returned.
	 */
	public boolean logout() {
		try {			
			if (insertStatement != null) {
				insertStatement.close();
			}
			return( super.logout() );		
		} catch (Exception e) {
			SimpleLogger.log("ProvisionReceiver(" + getName2() + ").logout : " + e.getMessage(), -9223372028264841216L) ;			
			SimpleLogger.log("ProvisionReceiver(" + getName2() + ").logout : " + "unexpected exit !", -9223372028264841216L) ;
			return( false );
		}
	}
	
}
