/*
 * Polls a database table for rows waiting to be submitted, passes each row to the gateway and
 * writes the outcome back into that row. login prepares a SELECT for rows whose ih_process is
 * 'insert_cmpp_submit', plus any extra conditions, and an UPDATE keyed by id; logout closes both.
 * The open result set is shared: performProcess runs the query when no cursor is open and
 * otherwise handles the row under the cursor without moving it, while performRoutine advances the
 * cursor and drops it once exhausted. A row is therefore only read after performRoutine has called
 * next() on the cursor.
 */
package com.zalrelia.session.jdbc;

import com.zalrelia.HexUtil;
import com.zalrelia.SequenceId;
import com.zalrelia.SimpleLogger;
import com.zalrelia.connection.jdbc.ConnectionType;
import com.zalrelia.connection.jdbc.JdbcConnection;
import com.zalrelia.gateway.jdbc.Cmpp3JdbcGateway;
import com.zalrelia.gateway.jdbc.JdbcGateway;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class JdbcSubmitTransmitter extends JdbcSession
{

	/**
	 * The SequenceId is built from the gateway's getName2() value; its ids become the hex msg_id
	 * written back to each handled row.
	 */
	public JdbcSubmitTransmitter(int type, int devideMode, Cmpp3JdbcGateway gateway) 
	{
		super(type, devideMode, gateway);
		sequence = new SequenceId(gateway.getName2());
	}
	
    /**
     * Only drops references after the superclass finalizer; closing the statements and cursor is
     * left to logout.
     */
    public void finalize()
    {
    	super.finalize();
    	selectStatement = null;
    	updateStatement = null;
    	resultSet = null;
    	sequence = null;
    }
    
    protected boolean performRoutine() 
    {
        try
        {
        	// With no cursor open there is nothing to advance, and true keeps the session running.
        	if (resultSet != null) 
        	{
        		// When next() returns false the query is exhausted: clearing resultSet makes the
        		// next performProcess run the SELECT again, and setMaximum(1) matches what
        		// performProcess sets when it drops the cursor. While rows remain, setMaximum(-1)
        		// is used instead.
        		if (!resultSet.next()) 
        		{
        			setMaximum(1);
        			resultSet.close();
        			resultSet = null;
        		}
        		else
        		{
        			setMaximum(-1);
        		}
        	}
        	return true;
        }
        catch (Exception ex)
        {
            // Any exception, such as a closed connection, makes this step return false after
            // logging the message.
            SimpleLogger.log("CMPP3Transmitter(" + getName2() + ").routine : " + ex.getMessage(),
                    -9223372028264841216L);
            SimpleLogger.log("CMPP3Transmitter(" + getName2() + ").routine : " + 
            		"unexpected exit !", -9223372028264841216L);
            return false;
        }
    }
	
    protected boolean performProcess() 
    {
        try
        {
        	// A fresh cursor starts before the first row, so no row is handled in the call that
        	// runs the query.
        	if (resultSet == null)
        	{
        		resultSet = selectStatement.executeQuery();
        	}
        	else
        	{
        		// The id drives both the partition test below and the UPDATE's WHERE clause.
        		// Example: with divide mode 3 and residue 1, id 7 gives 7 % 3 = 1 and is handled,
        		// while id 8 gives 2 and is skipped; a mode of 0 or 1 handles every row and never
        		// takes a modulo.
        		long id = resultSet.getLong("id");
        		// only rows belonging to this session's partition are handled
        		if (getDevideMode() <= 1 || id % getDevideMode() == getResidueMode())
        		{
        			// The id is taken before the gateway call so the same value is passed to
        			// receiveMessage and stored in msg_id.
        			long seq = sequence.nextId();
        			int result = ((JdbcGateway)getGateway()).receiveMessage(resultSet, seq);
        			// Result 1 closes the cursor without updating the row, so the row still
        			// matches the SELECT and is read again by the next query.
        			if (result == 1) 
        			{
        				resultSet.close();
        				resultSet = null;
        				setMaximum(1);
        			}
        			else if (result == -1)
        			{
						// Result -1 marks the row 'fail_to_process' with ih_result -1, so it no
						// longer matches the SELECT filter. The parameter order follows the UPDATE
						// built in login: msg_id, ih_process, ih_result, id.
						updateStatement.setString(1, HexUtil.toHex(seq));
						updateStatement.setString(2, "fail_to_process");
						updateStatement.setInt(3, -1);
						updateStatement.setLong(4, id);
						updateStatement.execute();
						SimpleLogger.log("CMPP3Transmitter(" + getName2() + ").process : " + 
								"internal error !", -9223372028264841216L);
        			}
        			else if (result == 0)
        			{
            			// Result 0 resets the message timer and marks the row
            			// 'cmpp_submit_success' with ih_result 0.
            			resetMessageTimer();
						updateStatement.setString(1, HexUtil.toHex(seq));
						updateStatement.setString(2, "cmpp_submit_success");
						updateStatement.setInt(3, 0);
						updateStatement.setLong(4, id);
						updateStatement.execute();
        			}
        			else
        			{
        				// Any other result leaves the row unchanged, so it is selected again after
        				// the cursor is reopened.
        				SimpleLogger.log("CMPP3Transmitter(" + getName2() + ").process : " + 
        						"invalid result !", -9223372028264841216L);
        			}
            		// Runs for every row in this session's partition, whatever the result; rows
            		// from other partitions do not reset the enquire timer.
            		resetEnquireTimer();
        		}
        	}
        	return true;
        }
        catch (Exception ex)
        {
            SimpleLogger.log("CMPP3Transmitter(" + getName2() + ").process : " + ex.getMessage(),
                    -9223372028264841216L);
            SimpleLogger.log("CMPP3Transmitter(" + getName2() + ").process : " + 
            		"unexpected exit !", -9223372028264841216L);
            return false;
        }
    }
    
    protected String createTable(int databaseType)
    {
    	// Returns null when the connection type matches none of the dialects in
    	// buildCreateTableSql.
    	return buildCreateTableSql(databaseType, getTableName());
    }
    
    public boolean login()
    {
        try
        {
        	JdbcConnection connection = (JdbcConnection)getConnection();
        	// Without a connection, no statements can be prepared and the superclass login is not
        	// attempted.
        	if (connection == null)
        	{
            	SimpleLogger.log("CMPP3Transmitter(" + getName2() + ").login : " + 
            			"connection of session is null", -9223372028264841216L);
        		return false;
        	}
        	
        	// Example: for table T and conditions "x = 1" the query becomes "SELECT * FROM T WHERE
        	// ih_process = 'insert_cmpp_submit' AND x = 1"; the conditions text is appended as it
        	// is, without parameters.
        	String sql = "SELECT * FROM " + getTableName() 
        		+ " WHERE " 
        		+ " ih_process = 'insert_cmpp_submit'"; 
        	
	        String conditions = getConditions();
	        if (conditions != null && conditions.length() > 0)
	        {
	        	sql += (" AND " + conditions);
	        }

        	SimpleLogger.log("CMPP3Transmitter(" + getName2() + ").login : " + sql, 
        			1152921513196781568L);
        	
    		selectStatement = connection.prepareStatement(sql);
    		// Each statement gets a 15-second query timeout.
    		selectStatement.setQueryTimeout(15);
        	
    		// Rows are updated by id, the same column read in performProcess; the three SET values
    		// are bound there in this order.
    		sql = "UPDATE " + getTableName() + " SET "
    			+ " msg_id = ?,"
    			+ " ih_process = ?,"
    			+ " ih_result = ?"    			
    			+ " WHERE id = ?";
    		
    		updateStatement = connection.prepareStatement(sql);
    		updateStatement.setQueryTimeout(15);
        	
        	// Both statements are prepared before the superclass login, and its result becomes the
        	// result of this method.
        	return super.login();
        }
        catch (Exception ex)
        {
            SimpleLogger.log("CMPP3Transmitter(" + getName2() + ").login : " + ex.getMessage(),
                    -9223372028264841216L);
            SimpleLogger.log("CMPP3Transmitter(" + getName2() + ").login : " + 
            		"unexpected exit !", -9223372028264841216L);
            return false;
        }
    }
    
    public boolean logout()
    {
    	try 
    	{
    		// The cursor is closed before the statement that produced it; authentication is
    		// cleared only if every close succeeds.
    		if (resultSet != null) resultSet.close();
    		resultSet = null;
    		if (selectStatement != null) selectStatement.close();
    		if (updateStatement != null) updateStatement.close();
    		
    		setAuthenticated(false);
        	return true;
    	}
    	catch (Exception ex)
    	{
            SimpleLogger.log("CMPP3Transmitter(" + getName2() + ").logout : " + ex.getMessage(),
                    -9223372028264841216L);
            SimpleLogger.log("CMPP3Transmitter(" + getName2() + ").logout : " + 
            		"unexpected exit !", -9223372028264841216L);
            return false;
    	}
    }
    
	/**
	 * Chooses the dialect by comparing ConnectionType.typeMask(type) with four fixed values and
	 * returns null for any other. Every dialect defines the same columns; ih_process defaults to
	 * 'insert_cmpp_submit' and ih_result to -1, so a newly inserted row matches the SELECT in
	 * login without setting them.
	 */
	public static String buildCreateTableSql(int type, String tableName)
	{
		// Oracle
		if (ConnectionType.typeMask(type) == 262144)
		{
			// The id column here has no generated value, so each insert has to supply its own id.
			String sql = "CREATE TABLE " + tableName + " ("
				+ "id NUMBER NOT NULL PRIMARY KEY,"
				+ "msg_id VARCHAR2(64) DEFAULT '0000000000000001'," 
				+ "pk_total SMALLINT DEFAULT 1 NOT NULL," 
				+ "pk_number SMALLINT DEFAULT 1 NOT NULL," 
				+ "registered_delivery SMALLINT DEFAULT 0 NOT NULL," 
				+ "msg_level SMALLINT DEFAULT 0 NOT NULL," 
				+ "service_id VARCHAR2(10) NULL," 
				+ "fee_user_type SMALLINT DEFAULT 0 NOT NULL,"
				+ "fee_terminal_id VARCHAR2(50) NULL,"
				+ "fee_terminal_type SMALLINT DEFAULT 0 NOT NULL,"
				+ "tp_pid SMALLINT DEFAULT 0 NOT NULL,"
				+ "tp_udhi SMALLINT DEFAULT 0 NOT NULL,"
				+ "msg_fmt SMALLINT DEFAULT 15 NOT NULL,"
				+ "msg_src VARCHAR2(6) NULL,"
				+ "fee_type VARCHAR2(2) DEFAULT '01' NOT NULL,"
				+ "fee_code VARCHAR2(6) DEFAULT '000000' NOT NULL,"
				+ "valid_time VARCHAR2(17) NULL,"
				+ "at_time VARCHAR2(17) NULL,"
				+ "src_terminal_id VARCHAR2(50) NULL,"
				+ "dest_usr_tl INTEGER DEFAULT 0 NOT NULL," 
				+ "dest_terminal_id VARCHAR2(2048) NULL,"
				+ "dest_terminal_type SMALLINT DEFAULT 0 NOT NULL,"
				+ "msg_length INTEGER DEFAULT 0 NOT NULL,"
				+ "msg_content RAW(255) NULL,"
				+ "link_id VARCHAR2(20) NULL,"
				+ "ih_process VARCHAR2(64) DEFAULT 'insert_cmpp_submit' NOT NULL,"
				+ "ih_result SMALLINT DEFAULT -1 NOT NULL,"
				+ "ih_gateway VARCHAR2(50) NULL,"
				+ "ih_timestamp DATE DEFAULT SYSDATE NOT NULL"
				+ ")";
			return sql;
		}
		// MySQL
		else if (ConnectionType.typeMask(type) == 131072)
		{
			// The id is filled by AUTO_INCREMENT and declared as the primary key at the end.
			String sql = "CREATE TABLE " + tableName + " ("
				+ "id BIGINT(16) UNSIGNED NOT NULL AUTO_INCREMENT,"
				+ "msg_id VARCHAR(64) DEFAULT '0000000000000001'," 
				+ "pk_total TINYINT(1) UNSIGNED\tNOT NULL DEFAULT 1," 
				+ "pk_number TINYINT(1) UNSIGNED NOT NULL DEFAULT 1," 
				+ "registered_delivery TINYINT(1) UNSIGNED NOT NULL DEFAULT 0," 
				+ "msg_level TINYINT(1) UNSIGNED NOT NULL DEFAULT 0," 
				+ "service_id VARCHAR(10) DEFAULT NULL," 
				+ "fee_user_type TINYINT(1) UNSIGNED NOT NULL DEFAULT 0,"
				+ "fee_terminal_id VARCHAR(32) DEFAULT NULL,"
				+ "fee_terminal_type TINYINT(1) UNSIGNED NOT NULL DEFAULT 0,"
				+ "tp_pid TINYINT(1) UNSIGNED NOT NULL DEFAULT 0,"
				+ "tp_udhi TINYINT(1) UNSIGNED NOT NULL DEFAULT 0,"
				+ "msg_fmt TINYINT(1) UNSIGNED NOT NULL DEFAULT 15,"
				+ "msg_src VARCHAR(6) DEFAULT NULL,"
				+ "fee_type VARCHAR(2) NOT NULL DEFAULT '01',"
				+ "fee_code VARCHAR(6) NOT NULL DEFAULT '000000',"
				+ "valid_time VARCHAR(17) DEFAULT NULL,"
				+ "at_time VARCHAR(17) DEFAULT NULL,"
				+ "src_terminal_id VARCHAR(32) DEFAULT NULL,"
				+ "dest_usr_tl INT(8) UNSIGNED NOT NULL DEFAULT 0," 
				+ "dest_terminal_id TEXT,"
				+ "dest_terminal_type TINYINT(1) UNSIGNED NOT NULL DEFAULT 0,"
				+ "msg_length INT(8) UNSIGNED NOT NULL DEFAULT 0,"
				+ "msg_content VARCHAR(255) BINARY DEFAULT NULL,"
				+ "link_id VARCHAR(20) DEFAULT NULL,"
				+ "ih_process VARCHAR(64) NOT NULL DEFAULT 'insert_cmpp_submit',"
				+ "ih_result TINYINT(1) NOT NULL DEFAULT -1,"
				+ "ih_gateway VARCHAR(32) DEFAULT NULL," 
				+ "ih_timestamp TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP," 
				+ "PRIMARY KEY (id)" + ")";
			return sql;
		}
		
		// DB2
		else if (ConnectionType.typeMask(type) == 393216)
		{
			// The id is an identity starting at 1 and stepping by 1, with no cached values.
			String sql = "CREATE TABLE " + tableName + " ("
				+ "id BIGINT NOT NULL GENERATED ALWAYS AS IDENTITY (START WITH 1,INCREMENT BY 1,NO CACHE),"
				+ "msg_id VARCHAR(64) WITH DEFAULT '0000000000000001',"
				+ "pk_total SMALLINT NOT NULL WITH DEFAULT 1,"
				+ "pk_number SMALLINT NOT NULL WITH DEFAULT 1,"
				+ "registered_delivery SMALLINT NOT NULL WITH DEFAULT 0,"
				+ "msg_level SMALLINT NOT NULL WITH DEFAULT 0,"
				+ "service_id VARCHAR(10),"
				+ "fee_user_type SMALLINT NOT NULL WITH DEFAULT 0,"
				+ "fee_terminal_id VARCHAR(32),"
				+ "fee_terminal_type SMALLINT NOT NULL WITH DEFAULT 0,"
				+ "tp_pid SMALLINT NOT NULL WITH DEFAULT 0," 
				+ "tp_udhi SMALLINT NOT NULL WITH DEFAULT 0," 
				+ "msg_fmt SMALLINT NOT NULL WITH DEFAULT 15,"
				+ "msg_src VARCHAR(6),"
				+ "fee_type VARCHAR(2) NOT NULL DEFAULT '01'," 
				+ "fee_code VARCHAR(6) NOT NULL DEFAULT '000000'," 
				+ "valid_time VARCHAR(17)," 
				+ "at_time VARCHAR(17)," 
				+ "src_terminal_id VARCHAR(32)," 
				+ "dest_usr_tl INTEGER NOT NULL WITH DEFAULT 0," 
				+ "dest_terminal_id VARCHAR(2048)," 
				+ "dest_terminal_type SMALLINT NOT NULL WITH DEFAULT 0,"
				+ "msg_length INTEGER NOT NULL WITH DEFAULT 0,"
				+ "msg_content VARCHAR(255) FOR BIT DATA," 
				+ "link_id VARCHAR(20)," 
				+ "ih_process VARCHAR(64) NOT NULL WITH DEFAULT 'insert_cmpp_submit'," 
				+ "ih_result SMALLINT NOT NULL WITH DEFAULT -1," 
				+ "ih_gateway VARCHAR(32)," 
				+ "ih_timestamp TIMESTAMP NOT NULL WITH DEFAULT CURRENT TIMESTAMP,"
				+ "PRIMARY KEY(ID)" 
				+ ")";
			return sql;
		}
		// SQL Server
		else if (ConnectionType.typeMask(type) == 196608)
		{
			// The id is an INT identity; performProcess still reads it with getLong.
			String sql = "CREATE TABLE " + tableName + " ("
				+ "id INT IDENTITY(1,1) PRIMARY KEY,"
				+ "msg_id VARCHAR(64) DEFAULT '0000000000000001' NOT NULL," 
				+ "pk_total SMALLINT DEFAULT 1 NOT NULL," 
				+ "pk_number SMALLINT DEFAULT 1 NOT NULL," 
				+ "registered_delivery SMALLINT DEFAULT 0 NOT NULL," 
				+ "msg_level SMALLINT DEFAULT 0 NOT NULL," 
				+ "service_id VARCHAR(10) NULL," 
				+ "fee_user_type SMALLINT DEFAULT 0 NOT NULL,"
				+ "fee_terminal_id VARCHAR(32) NULL,"
				+ "fee_terminal_type SMALLINT DEFAULT 0 NOT NULL,"
				+ "tp_pid SMALLINT DEFAULT 0 NOT NULL,"
				+ "tp_udhi SMALLINT DEFAULT 0 NOT NULL,"
				+ "msg_fmt SMALLINT DEFAULT 15 NOT NULL,"
				+ "msg_src VARCHAR(6) NULL,"
				+ "fee_type VARCHAR(2) DEFAULT '01' NOT NULL,"
				+ "fee_code VARCHAR(6) DEFAULT '000000' NOT NULL,"
				+ "valid_time VARCHAR(17) NULL,"
				+ "at_time VARCHAR(17) NULL,"
				+ "src_terminal_id VARCHAR(32) NULL,"
				+ "dest_usr_tl INT DEFAULT 0 NOT NULL," 
				+ "dest_terminal_id TEXT NULL,"
				+ "dest_terminal_type SMALLINT DEFAULT 0 NOT NULL,"
				+ "msg_length INT DEFAULT 0 NOT NULL,"
				+ "msg_content VARBINARY(255) NULL," 
				+ "link_id VARCHAR(20) NULL," 
				+ "ih_process VARCHAR(64) DEFAULT 'insert_cmpp_submit' NOT NULL," 
				+ "ih_result SMALLINT DEFAULT -1 NOT NULL," 
				+ "ih_gateway VARCHAR(64) NULL," 
				+ "ih_timestamp DATETIME DEFAULT GETDATE() NOT NULL" 
				+ ")";
			return sql;
		}
		else
		{
			return null;
		}
	}

    /**
     * Prepared in login and closed in logout; performProcess runs it whenever no cursor is open.
     */
    private PreparedStatement selectStatement;
    /**
     * Takes msg_id, ih_process, ih_result and id, bound in that order.
     */
    private PreparedStatement updateStatement;
    /**
     * The open cursor over pending rows; null means the next performProcess runs the query again.
     */
    private ResultSet resultSet;
    /**
     * Set in the constructor and supplies one id per handled row.
     */
    private SequenceId sequence;

}
