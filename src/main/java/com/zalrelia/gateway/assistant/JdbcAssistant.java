package com.zalrelia.gateway.assistant;

import com.zalrelia.XmlTag;
import com.zalrelia.HexUtil;
import com.zalrelia.SimpleLogger;
import com.zalrelia.gateway.SimpleGateway;
import com.zalrelia.security.Account;

import java.sql.DriverManager;

public class JdbcAssistant extends ExternalAssistant
{
	public JdbcAssistant(int type,SimpleGateway gateway,XmlTag config)
	{
		super(type,65536,gateway,config);
	
		setName(gateway.getName2() + ".external.jdbc[" + HexUtil.toHex(type).substring(4) + "]");
	}

	/**
	 * Returns true only when a non-empty driver name is configured and Class.forName finds it; a
	 * missing class or any other exception is caught, logged and turned into false.
	 */
	public boolean open()
	{
	    //config
		XmlTag config = getConfig();
		if(config == null)
		{
			SimpleLogger.log("JDBCAssistant(" + getName2() + ").open : " + "config of assistant is null !",-9223372019674906624L);
			return(false);
		}

		//jdbc
		try 
		{
            //load database driver
		    String driver = config.getValue("\\jdbc\\driver");
		    if(driver == null || driver.length() <= 0)
			{
			    SimpleLogger.log("JDBCAssistant(" + getName2() + ").open : " + "driver of jdbc is null !",-9223372019674906624L);
                return(false);
			}
            Class.forName(driver);
	        return(true);
		} 
		catch(Exception e) 
		{
			SimpleLogger.log("JDBCAssistant(" + getName2() + ").open : " + e.getMessage(),-9223372019674906624L);
		}
		// Reached only after the catch block, since every path inside the try returns.
		SimpleLogger.log("JDBCAssistant(" + getName2() + ").open : " + "unexpected exit !",-9223372019674906624L);
		return(false);
	}

	public Object getDevice()
	{
		//config
		XmlTag config = getConfig();
		if(config == null)
		{
			SimpleLogger.log("JDBCAssistant(" + getName2() + ").getDevice : " + "config of assistant is null !",-9223372019674906624L);
			return(null);
		}

		//authenticate
		Account info = getAuthenticator();
		if(info == null)
		{
			SimpleLogger.log("JDBCAssistant(" + getName2() + ").getDevice : " + "fail to get authenticate !",-9223372019674906624L);
			return(null);
		}
		String account = info.getAccount();
		if(account == null || account.length() <= 0)
		{
			SimpleLogger.log("JDBCAssistant(" + getName2() + ").getDevice : " + "fail to get account !",-9223372019674906624L);
			return(null);
		}
		String password = info.getPassword();
	    if(password == null || password.length() <= 0)
		{
			SimpleLogger.log("JDBCAssistant(" + getName2() + ").getDevice : " + "fail to get password !",-9223372019674906624L);
			return(null);
	    }
	    //open connection
		try 
        {
            //open data base connection
		    String url = config.getValue("\\jdbc\\url");
		    if(url == null || url.length() <= 0)
			{
			    SimpleLogger.log("JDBCAssistant(" + getName2() + ").getDevice : " + "fail to get url !",-9223372019674906624L);
                return(null);
			}
		    // Each call opens a new connection; an SQLException from a bad URL or a rejected login
		    // goes to the catch block and yields null.
		    return(DriverManager.getConnection(url,account,password));
        }
        catch(Exception e)
        {
            SimpleLogger.log("JDBCAssistant(" + getName2() + ").getDevice : " + e.getMessage(),-9223372019674906624L);
        }
        SimpleLogger.log("JDBCAssistant(" + getName2() + ").getDevice : " + "unexpected exit !",-9223372019674906624L);
		return(null);
	}
}
