/*
 * Builds the serial-port device for a stream connecter from the port name and baud rate in the
 * config, and returns null when either setting is unusable.
 */
package com.zalrelia.gateway.assistant;

import com.zalrelia.XmlTag;
import com.zalrelia.HexUtil;
import com.zalrelia.SimpleLogger;
import com.zalrelia.gateway.SimpleGateway;
import com.zalrelia.connection.adapter.SerialAdapter;

public class SerialConnecter extends StreamConnecter
{
    public SerialConnecter(int type,SimpleGateway gateway,XmlTag config)
    {
        super(type,16843776,gateway,config);
        
        setName(gateway.getName2() + ".connecter.serial[" + HexUtil.toHex(type).substring(4) + "]");
    }
    
	public Object getDevice()
	{
		//config
		XmlTag config = getConfig();
		if(config == null)
		{
			SimpleLogger.log("SerialConnecter(" + getName2() + ").getDevice : " + "config of connecter is null !",-9223372019674906624L);
			return(null);
		}

        // com
		String port = config.getValue("\\serial.port");
		// An empty port string is rejected like a missing one, before the baud rate is read.
		if(port == null || port.length() <= 0)
		{
			SimpleLogger.log("SerialConnecter(" + getName2() + ").getDevice : " + "port of serial is null !",-9223372019674906624L);
		    return(null);
		}
		// A missing baud falls back to 9600, and the rate must be one of the listed values. For
		// example, 9600 yields a SerialAdapter, while 9601 reaches default, is logged and gives
		// null.
		int baud = config.getInteger("\\serial.baud",9600);
		switch(baud)
		{
    	case 110:
    	case 300:
    	case 600:
    	case 1200:
    	case 2400:
    	case 4800:
    	case 9600:
    	case 14400:
    	case 19200:
    	case 28800:
    	case 38400:
    	case 56000:
    	case 57600:
    	case 115200:
    	case 128000:
    	case 256000:
    		return(new SerialAdapter(port,baud));
    	default:
			SimpleLogger.log("SerialConnecter(" + getName2() + ").getDevice : " + "invalid baud of serial !",-9223372019674906624L);
            return(null);
		}
    }
}
