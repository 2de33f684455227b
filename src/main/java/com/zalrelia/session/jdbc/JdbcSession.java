package com.zalrelia.session.jdbc;

import com.zalrelia.FileUtility;
import com.zalrelia.HitCounter;
import com.zalrelia.SimpleLogger;
import com.zalrelia.Statistics;
import com.zalrelia.Timeout;
import com.zalrelia.XmlTag;
import com.zalrelia.connection.jdbc.JdbcConnection;
import com.zalrelia.gateway.ProtocolRegistry;
import com.zalrelia.gateway.SimpleGateway;
import com.zalrelia.session.BaseSession;

import java.io.File;
import java.sql.Statement;
import java.util.Properties;

/**
 * this class is the base of the sessions based on jdbc
 */
public abstract class JdbcSession extends BaseSession
{
	/** the name of table for this session;
      * the messages will be received from/inserted into this table
      */
	private String tableName;
		
	/**
	  * this object will be used to record away operating time;
	  * if it is expired, the routine of this sesseion will 
	  * return false
	  */
	private Timeout operationTimer;

	/**
	  * this object will be used to record away message 
	  * transmitting time;If it is expired,the routine of
	  * this sesseion will return false
	  */
	private Statistics messageTimer;

	/**
	  * this object will be used to caculate the enquire 
	  * behaviour of this session;
	  */
	private HitCounter enquireTimer;

	/**
	  * the divide mode of this object
	  */
	private int devideMode;

	/**
	  * the residue mode of this object
	  */
	private int residueMode;
	
	/** the conditions to condition what records
	  * should and should not be selected
	  */
	private String conditions;

	/**
	  * the constructor
	  * @param devideMode the divide mode of session
	  * @param residueMode the residue mode of session
	  * @param gateway the gateway which will contain the receiving session
	  */
	public JdbcSession(int devideMode,int residueMode,SimpleGateway gateway)
	{
		//call super's constructor
		super(devideMode,residueMode,gateway,new JdbcConnection());
		
		//initialize all pointers
		operationTimer=new Timeout();
		messageTimer=new Statistics();
		// The devideMode and residueMode arguments go only to the super constructor. This class's
		// own fields stay 0 until startup reads them from config, so getDevideMode and
		// getResidueMode return 0 before startup.
		enquireTimer=new HitCounter();
	}
	
	/**
	  * the finalize method to destroy a session
	  */
	public void finalize()
	{
		//call super's finalize first
		super.finalize();
		
		//just set all objects to null;
		//the garbage collection will reclaim the memory automatically
		tableName=null;
		// After these are cleared, only the reset methods remain usable, because they alone test
		// for null. startup, performRoutine and fillProperties use the timers directly and would
		// throw NullPointerException.
		operationTimer=null;
		messageTimer=null;
		enquireTimer=null;
		conditions=null;
	}
	
	/**
	  * this method is used to get the table name this session 
	  * is using to receive the message from
	  * @return the value of table name
	  */
	public String getTableName()
	{
		//return the value saved by member
		return tableName;
	}

	/**
	  * this method is used to get the divide mode of this 
	  * object 
	  * @return the value of this object's divide mode
	  */
	public int getDevideMode()
	{
		//just return the divide mode
		return devideMode;
	}

	/**
	  * this method is used to get the residue mode of this 
	  * object 
	  * @return the value of this object's residue mode
	  */
	public int getResidueMode()
	{
		//just return the residue mode
		return residueMode;
	}
	
	/**
	  * this methos is used to reset the operation timer
	  */
	public void resetOperationTimer()
	{
		//just reset
		if(operationTimer!=null)operationTimer.reset();
	}

	/**
	  * this methos is used to reset the message timer
	  */
	public void resetMessageTimer()
	{
		//just reset
		if(messageTimer!=null)messageTimer.reset();
	}

	/**
	  * this methos is used to reset the enquire timer
	  */
	public void resetEnquireTimer()
	{
		//just reset
		if(enquireTimer!=null)enquireTimer.reset();
	}

	/**
	  * this method should be implemented to provide the SQL statement string which defined a 
	  * specified table inside the database
	  * @param type the type of connection
	  * @return the SQL to create the table 
	  */
	protected String createTable(int type)
	{
		//returns null
		return null;
	}
	
	/**
	  * this mehtod is used to get the conditions
	  * @return the conditions
	  */
	protected String getConditions()
	{
		//just return it
		return conditions;
	}

	/**
	  * this method is used to open this device;
	  * it loads the configurations and checks the license 
	  * of the connection
	  * @param device the device object which the session should open
	  * @return true if the device is successfully opened
	  */
	public boolean openDevice(Object device)
	{
		//check the authentication
		if(getAuthentication()==null)
		{
			//write error log
			SimpleLogger.log(new StringBuffer("JDBCSession(")
				.append(getName2())
				.append(").open : ")
				.append("fail to get authenticate !").toString()
				,-9223372028264841216L);
			
			//return false
			return false;
		}
		
		//get config of this session
		XmlTag config=getConfig();
		if(config==null)
		{
			//write error log
			SimpleLogger.log(new StringBuffer("JDBCSession(")
				.append(getName2())
				.append(").open : ")
				.append("null config of session !").toString()
				,-9223372028264841216L);
			
			//return false
			return false;
		}
		
		//get table name and check it
		tableName=config.getStringOr("\\table.name",null);
		// An empty table name is rejected the same way as a missing one. login and the createTable
		// overrides concatenate the name straight into their SQL.
		if(tableName==null||tableName.length()<=0)
		{
			//write error log
			SimpleLogger.log(new StringBuffer("JDBCSession(")
				.append(getName2())
				.append(").open : ")
				.append("null config of session !").toString()
				,-9223372028264841216L);
			
			//return false
			return false;
		}
		
		//get the conditions if it exists
		conditions=config.getValue("\\conditions");
		
		// Every path in this block returns false except the one after a successful license check.
		// Any exception is logged with its message and also ends in false after the catch.
		try
		{				
			//get connection
			JdbcConnection connection=(JdbcConnection)getConnection();
			if (connection==null)
			{
				//write error log
				SimpleLogger.log(new StringBuffer("JDBCSession(")
					.append(getName2())
					.append(").open : ")
					.append("connection is null !").toString()
					,-9223372028264841216L);
					
				//return false
				return false;
			}
			
			//open the connection 
			connection.open(device);
			
			//resolve config
			XmlTag assistantConfig=resolveConnectionConfig();
			if(assistantConfig==null)
			{
				//write error log
				SimpleLogger.log(new StringBuffer("JDBCSession(")
					.append(getName2())
					.append(").open : ")
					.append("config of assistant is null !").toString()
					,-9223372028264841216L);
				
				//return false
				return false;
			}
			
			//load configuration first
			connection.load(assistantConfig);
			
			//check the url of this connection
			String url=connection.getUrl();
			// This is the only path that returns true. The url read after load must be non-empty
			// and checkLicense must pass. The license key is the protocol name of the gateway type
			// directly followed by the gateway's name2, with no separator: protocol "X" and name
			// "Y" give "XY".
			if(url!=null&&url.length()>0)
			{
				//check license for this url
				if(!checkLicense(new StringBuffer(String.valueOf(ProtocolRegistry.getProtocolName(getGateway().getType())))
					.append(getGateway().getName2())
					.toString(),url))
				{
					//write error log
					SimpleLogger.log(new StringBuffer("JDBCSession(")
						.append(getName2())
						.append(").open : ")
						.append("fail to check license of session !").toString()
						,-9223372028264841216L);
					
					//fail to check license
					return false;
				}
			
				//the license is ok
				return true;	
			}
			
			//connection has no url,which must be an error
			else
			{
				//write error log
				SimpleLogger.log(new StringBuffer("JDBCSession(")
					.append(getName2())
					.append(").open : ")
					.append("url of connection is null !").toString()
					,-9223372028264841216L);
					
				//return false
				return false;
			}
		}
		
		catch(Exception e)
		{
			//write log
			SimpleLogger.log(new StringBuffer("JDBCSession(")
				.append(getName2())
				.append(").open : ")
				.append(e.getMessage()).toString()
				,-9223372028264841216L);
			SimpleLogger.log(new StringBuffer("JDBCSession(")
				.append(getName2())
				.append(").open : ")
				.append("unexpected exit !").toString()
				,-9223372028264841216L);
		}
		
		//return false
		return false;
	}

	/**
	  * this method should be implemented to perform a login to start the 
	  * performing of the established connection;
	  * the table is created if it can not be queried
	  * @return true if the session is successfully logged in
	  */
	public boolean login()
	{
		// The SELECT COUNT(*) only probes whether the table can be queried. Any exception from it,
		// not only a missing table, leads to a CREATE TABLE attempt. setAuthenticated(true) is
		// reached only after the probe or the create has succeeded; if the create throws, the
		// outer catch returns false.
		try
		{
			//get connection
			JdbcConnection connection=(JdbcConnection)getConnection();
			if (connection==null)
			{
				//write error log
				SimpleLogger.log(new StringBuffer("JDBCSession(")
					.append(getName2())
					.append(").login : ")
					.append("connection is null !").toString()
					,-9223372028264841216L);
					
				//return false
				return false;
			}		

			//create a statement to query table
			Statement statement=connection.createStatement();
				
			// The probe is limited to 15 seconds. If the query exceeds that, the timeout exception
			// is treated like any other failure and falls into the create path.
			try
			{
				//configure it
				statement.setQueryTimeout(15);
					
				//query now
				statement.execute(new StringBuffer("SELECT COUNT(*) FROM ")
					.append(getTableName()).toString());
			}
									
			catch(Exception e)
			{
				//get SQL statement
				String sql=createTable(connection.getType());
				// createTable returns null in this class, so without an override a table that
				// cannot be queried always makes login fail. Subclasses return DDL only for the
				// connection types they handle.
				if(sql ==null||sql.length()<=0)//check the SQL
				{
					//close the statement
					statement.close();
							
					//write error log
					SimpleLogger.log(new StringBuffer("JDBCSession(")
						.append(getName2())
						.append(").login : ")
						.append("table(")
						.append(getTableName())
						.append(") does not exist !").toString()
						,-9223372028264841216L);
								
					//fail to login
					return false;
				}	
					
				//now execute the SQL statement to create a table
				statement.execute(sql);
			}
					
			//close the statement
			statement.close();
				
			//mark this to be authenticated
			setAuthenticated(true);
				
			//now the login is successfully performed
			return true;
		}
	
		catch(Exception e)
		{
			//write error log
			SimpleLogger.log(new StringBuffer("JDBCSession(")
				.append(getName2())
				.append(").login : ")
				.append(e.getMessage()).toString()
				,-9223372028264841216L);
			SimpleLogger.log(new StringBuffer("JDBCSession(")
				.append(getName2())
				.append(").login : ")
				.append("unexpected exit !").toString()
				,-9223372028264841216L);

			//return false
			return false;
		}
	}
	
	/**
	  * this method is used to check if this session has been logged in;
	  * it returns false if the connection is missing or abnormal
	  * @return true if this session is still available to be used for 
	  * receiving/storing messages
	  */
	public boolean isLoggedIn()
	{
		// A missing or abnormal connection counts as logged out before the base class state is
		// consulted. performRoutine calls this as its periodic enquire, which is why the log tag
		// says enquire.
		try
		{
			//get connection
			JdbcConnection connection=(JdbcConnection)getConnection();
			if (connection!=null)
			{
				//if inside connection is broken
				if(connection.isAbnormal())return false;
			}

			else
			//return false
			return false; 
		
			//call super's method
			return super.isLoggedIn();
		}
	
		catch(Exception e)
		{
			//just write log
			SimpleLogger.log(new StringBuffer("JDBCSession(")
				.append(getName2())
				.append(").enquire : ")
				.append(e.getMessage()).toString()
				,-9079256848778919936L);
			SimpleLogger.log(new StringBuffer("JDBCSession(")
				.append(getName2())
				.append(").enquire : ")
				.append("unexpected exit !").toString()
				,-9079256848778919936L);
				
			//returns false
			return false; 
		}
	}

	/**
	  * this method performs some preparation to start the performing of 
	  * current object;it creates the directory of the session and loads 
	  * the timeouts and modes from the config
	  * @return true if the preparation is successfully performed
	  */
	public final boolean startup()
	{
		//get the directory to contain session infos
		File file=getDirectory();
		// mkdir creates only the last path element, so the parent directory must already exist. A
		// directory that already exists is accepted as it is.
		if(!file.exists()&&!file.mkdir())
		{
			//write error log
			SimpleLogger.log(new StringBuffer("JDBCSession(")
				.append(getName2())
				.append(").startup : ")
				.append("fail to create directory !").toString()
				,-9223372028264841216L);
			
			//return false
			return false;
		}
		
		//get config
		XmlTag config=getConfig();
		if(config==null)
		{
			//write error log
			SimpleLogger.log(new StringBuffer("JDBCSession(")
				.append(getName2())
				.append(").startup : ")
				.append("null config of session !").toString()
				,-9223372028264841216L);
			
			//return false
			return false;
		}
		
		//get max
		setMaximum(config.getInteger("\\.flux",-1));
				
		//get operation timeout
		long timeout=config.getInteger("\\timeout.operation",0)*1000L;
		// Config values are in seconds and stored in milliseconds. Multiplying by 1000L makes the
		// product a long, so 3,000,000 s becomes 3,000,000,000 ms without int overflow. A missing
		// key yields 0.
		operationTimer.setTimeout(timeout);
		
		//get message timeout
		timeout=config.getInteger("\\timeout.message",0)*1000L;
		messageTimer.setTimeout(timeout);
		
		//get enquire timeout
		timeout=config.getInteger("\\enquire.initiative",0)*1000L;
		// The enquire interval comes from enquire.initiative rather than a timeout key; 60 becomes
		// 60000 ms. Each time it elapses, performRoutine resets it and calls isLoggedIn.
		enquireTimer.setTimeout(timeout);
		
		//get divide mode
		devideMode=config.getInteger("\\mode.devide",0);
		
		//get residue mode
		residueMode=config.getInteger("\\mode.residue",0);
		
		//call super's method
		return super.startup();
	}

	/**
	  * this method performs some cleanup to end the performing of current 
	  * object;it removes the directory of the session
	  */
	public final void shutdown()
	{
		//call super's method
		super.shutdown();
		
		//remove recursively
		if(!FileUtility.deleteRecursively(getDirectory()))
		{
			//write error log but not return false
			SimpleLogger.log(new StringBuffer("JDBCSession(")
				.append(getName2())
				.append(").shutdown : ")
				.append("fail to delete !").toString()
				,-9223372028264841216L);
		}
	}

	/**
	  * this method is used to perform the routine of this session;
	  * it returns false if the session is closed, if the operation timer 
	  * or the message timer is expired, or if the enquire timer is expired 
	  * and the session is no longer logged in
	  * @return true if the routine is successfully performed
	  */
	protected boolean performRoutine()
	{
		//check if the session is closed
		if(isClosed())
		{
			//write error log
			SimpleLogger.log(new StringBuffer("JDBCSession(")
				.append(getName2())
				.append(").routine : ")
				.append("session is closed !").toString()
				,-9223372028264841216L);
			
			//return false
			return false;
		}
		
		//check operation timeout 
		if(operationTimer.isExpired())
		{
			//write error log
			SimpleLogger.log(new StringBuffer("JDBCSession(")
				.append(getName2())
				.append(").routine : ")
				.append("no operations for a long time !").toString()
				,4611686027017322496L);
			
			//return false
			return false;
		}
		
		//check message timeout
		if(messageTimer.isExpired())
		{
			//write error log
			SimpleLogger.log(new StringBuffer("JDBCSession(")
				.append(getName2())
				.append(").routine : ")
				.append("no messages for a long time !").toString()
				,4611686027017322496L);
			
			//return false
			return false;
		}
		
		//check enquire timer and caculate active enquire
		if(enquireTimer.isExpired())
		{
			//reset it
			enquireTimer.reset();
			
			//perform enquire here(inside this mehtod)
			if(!isLoggedIn())
			{
				//write error log
				SimpleLogger.log(new StringBuffer("JDBCSession(")
					.append(getName2())
					.append(").routine : ")
					.append("fail to do enquire !").toString()
					,-9223372028264841216L);
					
				//return false
				return false;
			}
		}
		
		//everything is ok
		return true;
	}
	
	/**
	  * this method will be called internally to fill up a properties object; 
	  * the properties object will be in kay-value format in which the key is 
	  * name of properties and value is value in string format of properties
	  * @param properties the properties object to be filled up
	  */
	public void fillProperties(Properties properties)
	{
		//call super's method first
		super.fillProperties(properties);

		//table name
		if(tableName!=null&&tableName.length()>0)
		properties.put("table name",tableName);
		
		//message timeout
		properties.put("message timeout",new StringBuffer(Long.toString(messageTimer.getTimeout()/1000))
			.append('s').toString());
				
		//enquire timeout
		properties.put("enquire timeout",new StringBuffer(Long.toString(enquireTimer.getTimeout()/1000))
			.append('s').toString());
	}
}
