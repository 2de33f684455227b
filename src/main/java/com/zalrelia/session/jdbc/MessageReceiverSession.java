package com.zalrelia.session.jdbc;

import com.zalrelia.SimpleLogger;
import com.zalrelia.connection.jdbc.ConnectionType;
import com.zalrelia.connection.jdbc.JdbcConnection;
import com.zalrelia.gateway.jdbc.JdbcGateway;

import java.sql.PreparedStatement;

/**
  * this class implements a receiver session based on jdbc 
  */
public class MessageReceiverSession extends JdbcSession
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
	public MessageReceiverSession(int devideMode,int residueMode,JdbcGateway gateway)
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
				SimpleLogger.log(new StringBuffer("MessageReceiver(")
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
				SimpleLogger.log(new StringBuffer("MessageReceiver(")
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
			SimpleLogger.log(new StringBuffer("MessageReceiver(")
				.append(getName2())
				.append(").process : ")
				.append(e.getMessage()).toString()
				,-9223372028264841216L);
			SimpleLogger.log(new StringBuffer("MessageReceiver(")
				.append(getName2())
				.append(").process : ")
				.append("unexpected exit !").toString(),-9223372028264841216L);
			
			//return false
			return false;
		}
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
			//create a statement to create a table to receive messages 
			return new StringBuffer("CREATE TABLE ")
				.append(getTableName()).append(" (")
				.append("id \t\t\t\t\tINT \t\t\tIDENTITY (1,1) \t\tPRIMARY KEY,")
				.append("messageType \t\t\tVARCHAR(32) \tDEFAULT('SMPP') \tNOT NULL,")
				.append("messageID \t\t\tVARCHAR(64)\t\t\t\t\t\t\tNULL,")
				.append("correlationID \t\tVARCHAR(64)\t\t\t\t\t\t\tNULL,")
				.append("reportID \t\t\tVARCHAR(64)\t\t\t\t\t\t\tNULL,")
				.append("acknowledgedID \t\tVARCHAR(64)\t\t\t\t\t\t\tNULL,")
				.append("source \t\t\t\tVARCHAR(32) \t\t\t\t\t\tNULL,")
				.append("destination \t\t\tVARCHAR(32) \t\t\t\t\t\tNULL,")
				.append("sourcePeer \t\t\tVARCHAR(32) \t\t\t\t\t\tNOT NULL,")
				.append("destinationPeers \tVARCHAR(512) \t\t\t\t\t\tNOT NULL,")
				.append("serviceType \t\t\tVARCHAR(16) \t\t\t\t\t\tNULL,")
				.append("priority \t\t\tINT \t\t\tDEFAULT(0)\t\t\tNOT NULL,")
				.append("scheduleTime \t\tVARCHAR(32) \t\t\t\t\t\tNULL,")
				.append("validTime \t\t\tVARCHAR(32) \t\t\t\t\t\tNULL,")
				.append("classFlag \t\t\tINT \t\t\tDEFAULT(0)\t\t\tNOT NULL,")
				.append("protocolID \t\t\tINT \t\t\tDEFAULT(0)\t\t\tNOT NULL,")
				.append("coding \t\t\t\tINT \t\t\tDEFAULT(0)\t\t\tNOT NULL,")
				.append("content \t\t\t\tVARBINARY(512) \t\t\t\t\t\tNULL,")
				.append("reportNeeded \t\tINT \t\t\tDEFAULT(0)\t\t\tNOT NULL,")
				.append("deliveryResult \t\tINT \t\t\tDEFAULT(-1)\t\t\tNOT NULL,")
				.append("deliveryReport \t\tINT \t\t\tDEFAULT(0)\t\t\tNOT NULL,")
				.append("deliveryStatus \t\tVARCHAR(128) \t\t\t\t\t\tNULL,")
				.append("submitTime \t\t\tVARCHAR(64) \t\t\t\t\t\tNULL,")
				.append("reportTime \t\t\tVARCHAR(64) \t\t\t\t\t\tNULL,")
				.append("properties \t\t\tVARCHAR(512) \t\t\t\t\t\tNULL")
				.append(")").toString();	
		}
		
		//check the type
		if(ConnectionType.typeMask(type)==131072)
		{
			//create a statement to create a table to receive messages 
			return new StringBuffer("CREATE TABLE ")
				.append(getTableName()).append(" (")
				.append("id \t\t\t\t\tBIGINT(16) UNSIGNED \t\t\t\tNOT NULL AUTO_INCREMENT,")
				.append("messageType \t\t\tVARCHAR(32) \t                    NULL,")
				.append("messageID \t\t\tVARCHAR(64) \t\t\t\t\t\tNULL,")
				.append("correlationID \t\tVARCHAR(64)\t\t\t\t\t\t\tNULL,")
				.append("reportID \t\t\tVARCHAR(64) \t\t\t\t\t\tNULL,")
				.append("acknowledgedID \t\tVARCHAR(64)\t\t\t\t\t\t\tNULL,")
				.append("source \t\t\t\tVARCHAR(32) \t\t\t\t\t\tNULL,")
				.append("destination \t\t\tVARCHAR(32) \t\t\t\t\t\tNULL,")
				.append("sourcePeer \t\t\tVARCHAR(32) \t\t\t\t\t\tNOT NULL,")
				.append("destinationPeers \tTEXT,")
				.append("serviceType \t\t\tVARCHAR(16) \t\t\t\t\t\tNULL,")
				.append("priority \t\t\tINT(8) \t\t\t                    NOT NULL DEFAULT 0,")
				.append("scheduleTime \t\tVARCHAR(32) \t\t\t\t\t\tNULL,")
				.append("validTime \t\t\tVARCHAR(32) \t\t\t\t\t\tNULL,")
				.append("classFlag \t\t\tINT(8) \t\t\t                    NOT NULL DEFAULT 0,")
				.append("protocolID \t\t\tINT(8) \t\t\t                    NOT NULL DEFAULT 0,")
				.append("coding \t\t\t\tINT(8) \t\t\t                    NOT NULL DEFAULT 0,")
				.append("content \t\t\t\tVARCHAR(255) BINARY\t\t\t\t\tNULL,")
				.append("reportNeeded \t\tINT(8) \t\t\t                    NOT NULL DEFAULT 0,")
				.append("deliveryResult \t\tINT(8) \t\t\t                    NOT NULL DEFAULT -1,")
				.append("deliveryReport \t\tINT(8) \t\t\t                    NOT NULL DEFAULT 0,")
				.append("deliveryStatus \t\tVARCHAR(128) \t\t\t\t\t\tNULL,")
				.append("submitTime \t\t\tVARCHAR(64) \t\t\t\t\t\tNULL,")
				.append("reportTime \t\t\tVARCHAR(64) \t\t\t\t\t\tNULL,")
				.append("properties \t\t\tTEXT,")
				.append("PRIMARY KEY (id)")
				.append(")").toString();		
		}
		
		else
		return null;
	}

	/**
	  * this method should be implemented to perform a login to start the 
	  * performing of the established connection
	  * @return true if the session is successfully logged in
	  */
	public boolean login()
	{
		try
		{
			//get connection
			JdbcConnection connection=(JdbcConnection)getConnection();
			if (connection==null)
			{
				//write error log
				SimpleLogger.log(new StringBuffer("MessageReceiver(")
					.append(getName2())
					.append(").login : ")
					.append("connection of session is null").toString()
					,-9223372028264841216L);
				
				//return false
				return false;
			}
	
			//create a prepared statement to insert into below fields:
			//messageType
			//messageID
			//correlationID
			//reportID
			//acknowledgedID
			//source
			//destination
			//sourcePeer
			//destinationPeers
			//serviceType
			//priority
			//scheduleTime
			//validTime
			//classFlag
			//protocolID
			//coding
			//content
			//reportNeeded
			//deliveryResult
			//deliveryReport
			//deliveryStatus
			//submitTime
			//reportTime
			//properties
			statement=connection.prepareStatement(new StringBuffer("insert into ")
				.append(getTableName())
				.append(" (")
				.append("messageType").append(',')
				.append("messageID").append(',')
				.append("correlationID").append(',')
				.append("reportID").append(',')
				.append("acknowledgedID").append(',')
				.append("source").append(',')
				.append("destination").append(',')
				.append("sourcePeer").append(',')
				.append("destinationPeers").append(',')
				.append("serviceType").append(',')
				.append("priority").append(',')
				.append("scheduleTime").append(',')
				.append("validTime").append(',')
				.append("classFlag").append(',')
				.append("protocolID").append(',')
				.append("coding").append(',')
				.append("content").append(',')
				.append("reportNeeded").append(',')
				.append("deliveryResult").append(',')
				.append("deliveryReport").append(',')
				.append("deliveryStatus").append(',')
				.append("submitTime").append(',')
				.append("reportTime").append(',')
				.append("properties")
				.append(" )")
				.append("values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)").toString());
			//configure the statement
			statement.setQueryTimeout(15);
		    
			//call super's method
			return super.login();
		}
	
		catch(Exception e)
		{
			//write error log
			SimpleLogger.log(new StringBuffer("MessageReceiver(")
				.append(getName2())
				.append(").login : ")
				.append(e.getMessage()).toString()
				,-9223372028264841216L);
			SimpleLogger.log(new StringBuffer("MessageReceiver(")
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
			SimpleLogger.log(new StringBuffer("MessageReceiver(")
				.append(getName2())
				.append(").logout : ")
				.append(e.getMessage()).toString()
				,-9223372028264841216L);
			SimpleLogger.log(new StringBuffer("MessageReceiver(")
				.append(getName2())
				.append(").logout : ").append("unexpected exit !")
				.toString(),-9223372028264841216L);
			
			//return false
			return false;
		}
	}
}
