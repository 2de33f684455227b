/*
 * IM assistant for MSN whose device is an MSNMessenger. The messenger is built from the account
 * returned by getAuthenticator, and its initial status is set before it is returned.
 */
package com.zalrelia.gateway.assistant;

import com.zalrelia.HexUtil;
import com.zalrelia.SimpleLogger;
import com.zalrelia.XmlTag;
import com.zalrelia.gateway.SimpleGateway;
import com.zalrelia.security.Account;

import rath.msnm.MSNMessenger;

/**
 * MSN assistant
 */

public class MSNAssistant extends ImAssistant
{
	public MSNAssistant(int nIndex, SimpleGateway gateway, XmlTag config)
	{
		super(nIndex, AssistantType.AT_IM_MSN, gateway, config);

		String sName = gateway.getName2() + ".im.msn["
		+ HexUtil.toHex(nIndex).substring(4) + "]";
		this.setName(sName);
	}

	/**
	 * override base Assistant's method !
	 */
	public Object getDevice()
	{
		// A config must exist, even though getDevice reads no value from it.
		XmlTag config = this.getConfig();
		if( config == null )
		{
			String sLog = "MSNAssisant(" + getName2() + ").getDevice : "
			+ "config of assistant is null !";
			SimpleLogger.log(sLog, -9223372019674906624L);
			return null;
		}

		// User and password come from the account, not from the config. If either is null or
		// empty, no device is built.
		Account account = this.getAuthenticator();
		if( account == null )
		{
			String sLog = "MSNAssisant(" + getName2() + ").getDevice : "
			+ "fail to get authenticate !";
			SimpleLogger.log(sLog, -9223372019674906624L);
			return null;
		}

		String sUser = account.getAccount();
		if( (sUser == null) || (sUser.length() <= 0) )
		{
			String sLog = "MSNAssisant(" + getName2() + ").getDevice : "
			+ "fail to get msn user !";
			SimpleLogger.log(sLog, -9223372019674906624L);
			return null;
		}

		String sPassword = account.getPassword();
		if( (sPassword == null) || (sPassword.length() <= 0) )
		{
			String sLog = "MSNAssisant(" + getName2() + ").getDevice : "
			+ "fail to get msn password !";
			SimpleLogger.log(sLog, -9223372019674906624L);
			return null;
		}

		try
		{
			// The initial status is set on the new messenger before any caller gets it. Errors
			// from construction or this setup are logged and give null.
			MSNMessenger device = new MSNMessenger(sUser, sPassword);
			device.setInitialStatus( "NLN" );
			return device;
		}
		catch(Exception e)
		{
			String sLog = "MSNAssisant(" + getName2() + ").getDevice : "
			+ e.getMessage();
			SimpleLogger.log(sLog, -9223372019674906624L);

			sLog = "MSNAssisant(" + getName2() + ").getDevice : "
			+ "unexpected exit !";
			SimpleLogger.log(sLog, -9223372019674906624L);
			return null;
		}
	}

}
