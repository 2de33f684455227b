package com.zalrelia.session.jdbc;

import com.zalrelia.SimpleLogger;
import com.zalrelia.connection.jdbc.ConnectionType;
import com.zalrelia.connection.jdbc.JdbcConnection;
import com.zalrelia.gateway.jdbc.JdbcGateway;
import com.zalrelia.gateway.jdbc.SgipJdbcGateway;

import java.sql.PreparedStatement;

/**
  * this class implements a receiver session based on jdbc 
  */
public class SgipDeliverSession extends JdbcSession
{
	/** the statement to insert 
	  */
	private PreparedStatement statement;
	
	/**
	  * the constructor 
	  * @param devideMode the devide mode of the new created object
	  * @param residueMode the residue mode of the new created object
	  * @param gateway where the new created object will be put
	  */
	public SgipDeliverSession(int devideMode,int residueMode,SgipJdbcGateway gateway)
	{
		//call super's constructor 
		super(devideMode,residueMode,gateway);
	}
	
	/**
	  * called when an object is about to be reclaimed by garbage collector
	  */
	public void finalize()
	{
		//call super's finalize
		super.finalize();
		
		//just reset the pointer to null
		statement=null;
	}

	/**
	  * this method should be implemented to provide the SQL statement string which defined a 
	  * specified table inside the database
	  * @param type the type of connection
	  * @return the SQL to create the table 
	  */
	protected String createTable(int type)
	{
		//check the type
		if(ConnectionType.typeMask(type)==196608)
		{
			//build query string
			return new StringBuffer("CREATE TABLE ")
				.append(getTableName()).append(" (")
				.append("id")				
				.append("\t\t\t\t\t\t")
				.append("INT")				
				.append("\t\t\t\t")
				.append("IDENTITY(1,1)")
				.append("\t\t\t\t\t")
				.append("PRIMARY KEY")		
				.append(',')
				.append("user_number")		
				.append("\t\t\t\t")
				.append("VARCHAR(21)")		
				.append("\t\t\t\t\t\t\t\t\t\t")
				.append("NULL")				
				.append(',')
				.append("tp_pid")			
				.append("\t\t\t\t\t")
				.append("SMALLINT")			
				.append("\t\t")
				.append("DEFAULT 0")		
				.append("\t\t\t\t\t\t")
				.append("NOT NULL")			
				.append(',')
				.append("tp_udhi")			
				.append("\t\t\t\t\t")
				.append("SMALLINT")			
				.append("\t\t")
				.append("DEFAULT 0")		
				.append("\t\t\t\t\t\t")
				.append("NOT NULL")		
				.append(',')
				.append("message_coding")	
				.append("\t\t\t")
				.append("SMALLINT")			
				.append("\t\t")
				.append("DEFAULT 0")		
				.append("\t\t\t\t\t\t")
				.append("NOT NULL")		
				.append(',')
				.append("message_length")	
				.append("\t\t\t")
				.append("INT")				
				.append("\t\t\t\t")
				.append("DEFAULT 0")		
				.append("\t\t\t\t\t\t")
				.append("NOT NULL")			
				.append(',')
				.append("message_content")	
				.append("\t\t\t")
				.append("VARBINARY(255)")	
				.append("\t\t\t\t\t\t\t\t\t")
				.append("NULL")				
				.append(',')
				.append("is_report")		
				.append("\t\t\t\t")
				.append("SMALLINT")			
				.append("\t\t")
				.append("DEFAULT 0")		
				.append("\t\t\t\t\t\t")
				.append("NOT NULL")			
				.append(',')
				.append("msg_id")			
				.append("\t\t\t\t\t")
				.append("VARCHAR(32)")		
				.append("\t\t\t\t\t\t\t\t\t\t")
				.append("NULL")				
				.append(',')
				.append("report_type")		
				.append("\t\t\t\t")
				.append("SMALLINT")			
				.append("\t\t")
				.append("DEFAULT 0")		
				.append("\t\t\t\t\t\t")
				.append("NOT NULL")			
				.append(',')
				.append("state")			
				.append("\t\t\t\t\t")
				.append("SMALLINT")			
				.append("\t\t")
				.append("DEFAULT 0")		
				.append("\t\t\t\t\t\t")
				.append("NOT NULL")			
				.append(',')
				.append("error_code")		
				.append("\t\t\t\t")
				.append("SMALLINT")			
				.append("\t\t")
				.append("DEFAULT 0")		
				.append("\t\t\t\t\t\t")
				.append("NOT NULL")			
				.append(',')
				.append("reserve")			
				.append("\t\t\t\t\t")
				.append("VARCHAR(8)")		
				.append("\t\t\t\t\t\t\t\t\t\t")
				.append("NULL")				
				.append(',')
				.append("ih_gateway")		
				.append("\t\t\t\t")
				.append("VARCHAR(16)")		
				.append("\t\t\t\t\t\t\t\t\t\t")
				.append("NULL")				
				.append(',')
				.append("ih_process")		
				.append("\t\t\t\t")
				.append("VARCHAR(32)")		
				.append("\t\t")
				.append("DEFAULT 'insert_sgip_deliver'")
				.append("\t")
				.append("NOT NULL")
				.append(',')
				.append(")").toString();
		}
		else
		return null;
	}
	
	/**
	  * this method should be implemented to perform the process of a message;
	  * if the return value of this method is false, then the process is 
	  * thought as unsuccessfully performed
	  * @return true if the message was successfully processed
	  */
	protected boolean performProcess()
	{
		//the result 
		int result;
		
		// transmitMessage results are handled as follows. 1 changes nothing. 0 restarts both the
		// enquire and the message timer. -1 fails the process. Any other value is logged but still
		// returns true. statement is assigned in login, so before login it is passed to the
		// gateway as null.
		try
		{
			//transmit message
			if((result=((JdbcGateway)getGateway()).transmitMessage(statement))==1)
			{
				//do nothing
			}
			
			else
			if(result==0)
			{
				//just reset timer
				resetEnquireTimer();
				
				//reset timer
				resetMessageTimer();
			}
			
			else
			if(result==-1)
			{
				//write error log
				SimpleLogger.log(new StringBuffer("SGIPReceiver(")
					.append(getName2())
					.append(").process : ")
					.append("fail to receive message due to some internal error !").toString()
					,-9223372028264841216L);
				
				//return false
				return false;
			}
			
			else
			{
				//write error log
				SimpleLogger.log(new StringBuffer("SGIPReceiver(")
					.append(getName2())
					.append(").process : ")
					.append("invalid result !").toString()
					,-9223372028264841216L);
			}
			
			//everything is ok!
			return true;
		}
		
		catch(Exception e)
		{
			//write error log
			SimpleLogger.log(new StringBuffer("SGIPReceiver(")
				.append(getName2())
				.append(").process : ")
				.append(e.getMessage()).toString()
				,-9223372028264841216L);
			SimpleLogger.log(new StringBuffer("SGIPReceiver(")
				.append(getName2())
				.append(").process : ")
				.append("unexpected exit !").toString(),-9223372028264841216L);
			
			//return false
			return false;
		}
	}

	/**
	  * this method should be implemented to perform a login to start the 
	  * performing of the established connection
	  * @return true if the session is successfully logged in
	  */
	public boolean login()
	{
		// Only 13 of the 14 listed columns take parameters, from 5 + 5 + 3 placeholders.
		// ih_process is always written as the literal 'sgip_deliver_responed', replacing the
		// default declared in createTable. createTable supplies DDL only for connection type mask
		// 196608, so for any other type a table that cannot be queried makes super.login fail.
		try
		{
			//get connection
			JdbcConnection connection=(JdbcConnection)getConnection();
			if (connection==null)
			{
				//write error log
				SimpleLogger.log(new StringBuffer("SGIPReceiver(")
					.append(getName2())
					.append(").login : ")
					.append("connection of session is null !").toString()
					,-9223372028264841216L);
				
				//return false
				return false;
			}
	
			//create a prepared statement to insert into below fields:
			//	user_number		,tp_pid,		tp_udhi			,message_coding,
			//	message_length	,message_content,is_report		,
			//	msg_id			,report_type	,state			,error_code		,
			//	reserve			,ih_gateway		,ih_process
			statement=connection.prepareStatement(new StringBuffer("insert into ")
				.append(getTableName())
				.append(" (")
				.append("user_number").append(',')
				.append("tp_pid").append(',')
				.append("tp_udhi").append(',')
				.append("message_coding").append(',')
				.append("message_length").append(',')
				.append("message_content").append(',')
				.append("is_report").append(',')
				.append("msg_id").append(',')
				.append("report_type").append(',')
				.append("state").append(',')
				.append("error_code").append(',')
				.append("reserve").append(',')
				.append("ih_gateway").append(',')
				.append("ih_process")
				.append(" )")
				.append("values(?,?,?,?,?,")//5
				.append(" ?,?,?,?,?,")		//5
				.append(" ?,?,?,")
				.append("'sgip_deliver_responed'")
				.append(")").toString());
			//configure the statement
			statement.setQueryTimeout(15);
			
			//call super's method
			return super.login();
		}
	
		catch(Exception e)
		{
			//write error log
			SimpleLogger.log(new StringBuffer("SGIPReceiver(")
				.append(getName2())
				.append(").login : ")
				.append(e.getMessage()).toString()
				,-9223372028264841216L);
			SimpleLogger.log(new StringBuffer("SGIPReceiver(")
				.append(getName2())
				.append(").login : ")
				.append("unexpected exit !").toString(),-9223372028264841216L);
			
			//return false
			return false;
		}
	}

	/**
	  * this method should be implemented to perform a logout to halt 
	  * the performing of the established connection
	  * @return true if the session is successfully logged out
	  */
	public boolean logout()
	{
		// The statement is closed before super.logout. If close throws, super.logout is skipped
		// and false is returned. The field keeps the closed statement until the next login
		// replaces it.
		try
		{
			//close the statement
			if(statement!=null)statement.close();
		
			//call super's method
			return super.logout();
		}
		
		catch(Exception e)
		{
			//write error log
			SimpleLogger.log(new StringBuffer("SGIPReceiver(")
				.append(getName2())
				.append(").logout : ")
				.append(e.getMessage()).toString()
				,-9223372028264841216L);
			SimpleLogger.log(new StringBuffer("SGIPReceiver(")
				.append(getName2())
				.append(").logout : ").append("unexpected exit !")
				.toString(),-9223372028264841216L);
			
			//return false
			return false;
		}
	}
}
