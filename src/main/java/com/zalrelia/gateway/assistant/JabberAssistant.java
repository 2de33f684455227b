/*
 * IM assistant for Jabber whose device is a Smack XMPPConnection to the host and port found under
 * the jabber child of its configuration.
 */
package com.zalrelia.gateway.assistant;

import com.zalrelia.HexUtil;
import com.zalrelia.SimpleLogger;
import com.zalrelia.XmlTag;
import com.zalrelia.gateway.SimpleGateway;

import org.jivesoftware.smack.XMPPConnection;

/**
 * jabber assistant
 */

public class JabberAssistant extends ImAssistant
{
	public JabberAssistant(int nIndex, SimpleGateway gateway, XmlTag config)
	{
		super(nIndex, AssistantType.AT_IM_JABBER, gateway, config);

		String sName = gateway.getName2() + ".im.jabber["
			+ HexUtil.toHex(nIndex).substring(4) + "]";
		this.setName(sName);
	}

	/**
	 * override base Assistant's method !
	 */
	public Object getDevice()
	{
		XmlTag config = this.getConfig();
		if( config == null )
		{
			String sLog = "JabberAssisant(" + getName2() + ").getDevice : "
				+ "config of assistant is null !";
			SimpleLogger.log(sLog, -9223372019674906624L);
			return null;
		}

		// The host is required and has no default.
		String sHost = config.getValue("\\jabber\\host");
		if( (sHost == null) || (sHost.length() <= 0) )
		{
			String sLog = "JabberAssisant(" + getName2() + ").getDevice : "
				+ "host of jabber is null !";
			SimpleLogger.log(sLog, -9223372019674906624L);
			return null;
		}

		// A missing port falls back to 5222. Only 1 to 65534 is accepted, so 65535 is rejected
		// along with 0 and negative values.
		int nPort = config.getInteger("\\jabber\\port", 5222);
		if( (nPort <= 0) || (nPort >= 65535) )
		{
			String sLog = "JabberAssisant(" + getName2() + ").getDevice : "
				+ "invalid jabber port(" + nPort + ") !";
			SimpleLogger.log(sLog, -9223372019674906624L);
			return null;
		}

		// Any exception while building the connection is logged twice and turned into null, so
		// callers see a failure only as a null device.
		try
		{
			return new XMPPConnection(sHost, nPort);
		}
		catch(Exception e)
		{
			String sLog = "JabberAssisant(" + getName2() + ").getDevice : "
				+ e.getMessage();
			SimpleLogger.log(sLog, -9223372019674906624L);

			sLog = "JabberAssisant(" + getName2() + ").getDevice : "
				+ "unexpected exit !";
			SimpleLogger.log(sLog, -9223372019674906624L);
			return null;
		}
	}

}
