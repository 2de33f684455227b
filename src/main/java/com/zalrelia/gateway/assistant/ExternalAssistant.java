/*
 * Assistant for external sessions that tops up missing sessions on each performProcess pass before
 * handing over to the base processing. For each valid type in a session child that lacks enough
 * active sessions, loadSessions calls openSession. openSession has the gateway create the session,
 * gives it the authenticate value and the connection child from findSession, and opens and logs in
 * a device unless the session builds on data arrival. loadSessions then starts the session and
 * adds it to the gateway.
 */
package com.zalrelia.gateway.assistant;

import com.zalrelia.HexUtil;
import com.zalrelia.SimpleLogger;
import com.zalrelia.SimpleProcess;
import com.zalrelia.XmlTag;
import com.zalrelia.gateway.SimpleGateway;
import com.zalrelia.session.BaseSession2;
import com.zalrelia.session.ServiceTypes;

import java.io.PrintWriter;
import java.util.Enumeration;

/**
 * external assistant
 */

public class ExternalAssistant extends GatewayAssistant
{
	/**
	 * The public constructor fixes the type to AT_EXTERNAL; the protected one lets subclasses pass
	 * their own type. Both build the name from the gateway name and the hex index minus its first
	 * four characters.
	 */
	public ExternalAssistant(int nIndex, SimpleGateway gateway, XmlTag config)
	{
		super(nIndex, AssistantType.AT_EXTERNAL, gateway, config);

		String sName = gateway.getName2() + ".external["
			+ HexUtil.toHex(nIndex).substring(4) + "]";
		this.setName(sName);
	}

	protected ExternalAssistant(int nIndex, int nType
		, SimpleGateway gateway, XmlTag config)
	{
		super(nIndex, nType, gateway, config);

		String sName = gateway.getName2() + ".external["
			+ HexUtil.toHex(nIndex).substring(4) + "]";
		this.setName(sName);
	}

	/**
	 * open one session
	 */
	private BaseSession2 openSession(int nType)
	{
		SimpleGateway gateway = this.getGateway();
		if( gateway == null )
		{
			String sLog = "ExternalAssistant(" + getName2() + ").open : "
				+ "gateway is null !";
			SimpleLogger.log(sLog, -9223372019674906624L);
			return null;
		}

		// Later steps read the type back from the created session instead of using nType.
		BaseSession2 session = gateway.createSession(this.makeHandle(), nType);
		if( session == null )
		{
			String sLog = "ExternalAssistant(" + getName2() + ").open : "
				+ "fail to load session !";
			SimpleLogger.log(sLog, -9223372019674906624L);
			return null;
		}
		
		XmlTag config = this.getConfig();
		if( config == null )
		{
			String sLog = "ExternalAssistant(" + getName2() + ").open : "
				+ "config of assistant is null !";
			SimpleLogger.log(sLog, -9223372019674906624L);
			return null;
		}

		// setup connection config
		session.setUser( config.getStringOr("\\.authenticate", "") );

		// The connection child is looked up by the session's own type. If it is missing, the
		// session is dropped before any device is opened.
		XmlTag connectionConfig = this.findSession( session.getType() );
		if( connectionConfig == null )
		{
			String sLog = "ExternalAssistant(" + getName2() + ").open : "
				+ "config of specified type is null !";
			SimpleLogger.log(sLog, -9223372019674906624L);
			return null;
		}
		session.setConnectionConfig(connectionConfig);

		// no case for send data immediate
		if( !session.isBuildWhenDataAvailable() )
		{
			// A session that does not build on data arrival gets its device now. A device from
			// getDevice is opened, listeners get "success" or "exception", and then the session
			// logs in.
			Object device = this.getDevice();
			if( device == null )
			{
				String sLog = "ExternalAssistant(" + getName2() + ").open : "
					+ "fail to get device !";
				SimpleLogger.log(sLog, -9223372019674906624L);
				return null;
			}

			if( !session.openDevice(device) )
			{
				this.notifyListeners("exception"
					, "fail to load " + ServiceTypes.describe(session.getType()));

				String sLog = "ExternalAssistant(" + getName2() + ").open : "
					+ "fail to load session(" + ServiceTypes.describe(session.getType()) + ") !";
				SimpleLogger.log(sLog, -9223372019674906624L);
				return null;
			}

			this.notifyListeners("success"
				, ServiceTypes.describe(session.getType()) + " was opened !");

			// The device is already open at this point, so a failed login closes the session
			// before returning null.
			if( !session.login() )
			{
				session.close();

				this.notifyListeners("exception"
					, "fail to login " + ServiceTypes.describe(session.getType()));

				String sLog = "ExternalAssistant(" + getName2() + ").open : "
					+ "fail to login session !";
				SimpleLogger.log(sLog, -9223372019674906624L);
				return null;
			}

			this.notifyListeners("success"
				, ServiceTypes.describe(session.getType()) + " logined !");
		}
		else
			this.notifyListeners("success"
				, ServiceTypes.describe(session.getType()) + " was created !");
		// The returned session is neither started nor added to the gateway; loadSessions does
		// both.
		return session;
	}

	/**
	 * load all session allowed
	 */
	private boolean loadSessions(XmlTag external)
	{
		// Each session child is handled once per pass, so a single call opens at most one new
		// session per child.
		Enumeration enumSession = external.enumerateChildrenNamed("session");
		while( enumSession.hasMoreElements() )
		{
			XmlTag iter = (XmlTag)enumSession.nextElement();
			String sTypeName = iter.getStringOr("\\.type", null);
			// A child with a missing, empty or invalid type is logged and skipped, and the pass
			// goes on.
			if( (sTypeName == null) || (sTypeName.length() <= 0) )
			{
				String sLog = "ExternalAssistant(" + getName2() + ").loadSession : "
					+ "session type is null !";
				SimpleLogger.log(sLog, -9223372002495037440L);
				continue;
			}

			int nType = ServiceTypes.parseType(sTypeName);
			if( !ServiceTypes.isValidType(nType) )
			{
				String sLog = "ExternalAssistant(" + getName2() + ").loadSession : "
					+ "session type(" + sTypeName + ") is invalid !";
				SimpleLogger.log(sLog, -9223372002495037440L);
				continue;
			}

			// add session that is not exist
			if( !this.hasEnoughSessions(nType) )
			{
				String sLog = "ExternalAssistant(" + getName2() + ").loadSession : "
					+ ServiceTypes.describe(nType) + " !";
				SimpleLogger.log(sLog, 1152921521786716160L);

				// hasEnoughSessions counts active sessions, so a later pass opens another session
				// if the count drops again.
				BaseSession2 session = this.openSession(nType);
				// A failure to open only skips this child.
				if( session == null )
				{
					sLog = "ExternalAssistant(" + getName2() + ").loadSession : "
						+ "fail to open session(" + sTypeName + ") !";
					SimpleLogger.log(sLog, -9223372019674906624L);
					continue;
				}

				// A startup failure ends the pass with false. Later children are left unprocessed,
				// and this session is not added to the gateway.
				if( !session.startup() )
				{
					sLog = "ExternalAssistant(" + getName2() + ").loadSession : "
						+ "fail to startup session !";
					SimpleLogger.log(sLog, -9223372019674906624L);
					return false;
				}
				this.getGateway().addSession(session);
			}
		}
		// Returns true even if every open failed; only a startup failure gives false.
		return true;
	}

	/**
	 * override base Assistant's method
	 */
	protected boolean performProcess()
	{
		XmlTag config = this.getConfig();
		if( config == null )
		{
			String sLog = "ExternalAssistant(" + getName2() + ").process : "
				+ "config of external is null !";
			SimpleLogger.log(sLog, -9223372019674906624L);
			return false;
		}

		// Sessions are topped up before super.performProcess, and a false result skips the base
		// processing.
		if( !this.loadSessions(config) )
		{
			String sLog = "ExternalAssistant(" + getName2() + ").process : "
				+ "fail to load sessions !";
			SimpleLogger.log(sLog, -9223372019674906624L);
			return false;
		}
				
		return super.performProcess();
	}

	/**
	 * override base Assistant's method
	 */
	public String toXml()
	{
		String xml = "";
		// The id is written as a decimal index, while the name and dump use hex.
		xml += "<external id=\"" + this.getIndex() + "\">";
		xml += SimpleProcess.buildXml(this);
		xml += "</external>";
		return xml;
	}

	/**
	 * override base Assistant's method
	 */
	public void dump(PrintWriter writer)
	{
		String sName = "external";
		// Each field is right-padded with spaces to a fixed width (10, 10, 20, 20). "external" has
		// 8 characters and gets 2 spaces. Longer values are printed whole, which shifts the later
		// columns.
		while( sName.length() < 10 )
			sName += " ";
		writer.print(sName);

		String sIndex = HexUtil.toHex(this.getIndex());
		while( sIndex.length() < 10 )
			sIndex += " ";
		writer.print(sIndex);

		XmlTag config = this.getConfig();
		// Without a config, only the name and the index are printed. No line break is written at
		// all.
		if( config != null )
		{
			String sAccount = "A : " + config.getValue("\\.authenticate");
			while( sAccount.length() < 20 )
				sAccount += " ";
			writer.print(sAccount);

			String sType = "T : " + config.getStringOr("\\.type", "unknow");
			while( sType.length() < 20 )
				sType += " ";
			writer.print(sType);
		}
	}

}
