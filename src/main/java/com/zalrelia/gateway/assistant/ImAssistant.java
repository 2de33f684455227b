/*
 * Sets up an external assistant for the gateway and names it from the gateway name plus the hex
 * form of the type with its first four characters dropped.
 */
package com.zalrelia.gateway.assistant;

import com.zalrelia.XmlTag;
import com.zalrelia.HexUtil;
import com.zalrelia.gateway.SimpleGateway;

public class ImAssistant extends ExternalAssistant
{

	public ImAssistant(int type,SimpleGateway gateway,XmlTag config)
	{
		super(type,131072,gateway,config);

		setName(gateway.getName2() + ".external.im[" + HexUtil.toHex(type).substring(4) + "]");
	}
	/**
	 * Lets subclasses pass their own internal value to the superclass while keeping the same
	 * naming scheme.
	 */
	protected ImAssistant(int type,int internal,SimpleGateway gateway,XmlTag config)
	{
		super(type,internal,gateway,config);

		setName(gateway.getName2() + ".external.im[" + HexUtil.toHex(type).substring(4) + "]");
	}
	
}
