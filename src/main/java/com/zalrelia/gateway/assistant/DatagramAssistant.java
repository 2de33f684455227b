/*
 * Datagram assistant that keeps at most one active session per service type and picks each
 * session's configuration child by the role of that type.
 */
package com.zalrelia.gateway.assistant;

import com.zalrelia.SimpleLogger;
import com.zalrelia.TagContainer;
import com.zalrelia.XmlTag;
import com.zalrelia.gateway.SimpleGateway;
import com.zalrelia.session.ServiceTypes;

/**
 * datagram based external(udp) assistant
 */

public class DatagramAssistant extends GatewayAssistant
{
	protected DatagramAssistant(int nIndex, int nType, SimpleGateway gateway, XmlTag config)
	{
		super(nIndex, nType, gateway, config);
	}

	/**
	 * override base Assistant's method
	 */
	public boolean hasEnoughSessions(int nType)
	{
		// at least open 1 session
		int nMin = this.getSessionCount(nType);
		// The target is capped at 1. With 3 sessions configured, one active session is enough;
		// with 0 configured, nMin is 0 and any count meets it.
		if( nMin > 1 )
			nMin = 1;
		int nCount = this.countActiveSessions(nType);
		if( nCount >= nMin )
			return true;
		return false;
	}

	/**
	 * find the node configed for the session described by some type
	 */
	public XmlTag findSession(int nType)
	{
		TagContainer config = this.getConfig();
		if( config == null )
		{
			String sLog = "DatagramAssistant(" + getName2() + ").getConfig : "
				+ "config is null !";
			SimpleLogger.log(sLog, -9223372019674906624L);
			return null;
		}

		// Roles 1 to 4 pick the child whose type attribute is transmitter, receiver, transceiver
		// or redundance. Any other role is logged and gives null.
		switch( ServiceTypes.getRole(nType) )
		{
		case 1:
			return (XmlTag)config.findChildByAttr("type", "transmitter");

		case 2:
			return (XmlTag)config.findChildByAttr("type", "receiver");

		case 3:
			return (XmlTag)config.findChildByAttr("type", "transceiver");

		case 4:
			return (XmlTag)config.findChildByAttr("type", "redundance");

		default:
			String sLog = "DatagramAssistant(" + getName2() + ").getConfig : "
				+ "invalid session type(" + ServiceTypes.describe(nType) + ") !";
			SimpleLogger.log(sLog, -9223372019674906624L);
			return null;
		}
	}

}
