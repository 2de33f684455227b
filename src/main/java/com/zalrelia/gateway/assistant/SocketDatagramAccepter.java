/*
 * Accepts datagram sessions for the gateway on socket devices built by the inherited getDevice.
 * Each performProcess call steps a four-value cycle. When hasEnoughSessions is false for the type
 * formed from that cycle, acceptSession creates a DatagramSession, opens it on a newly built
 * device, accepts and binds the matching session config. performProcess then starts the session
 * and adds it to the gateway. dump and fillProperties describe this accepter with a fixed datagram
 * label.
 */
package com.zalrelia.gateway.assistant;

import com.zalrelia.SimpleProcess;
import com.zalrelia.XmlTag;
import com.zalrelia.HexUtil;
import com.zalrelia.SimpleLogger;
import com.zalrelia.gateway.SimpleGateway;
import com.zalrelia.session.BaseSession2;
import com.zalrelia.session.ServiceTypes;
import com.zalrelia.session.datagram.DatagramSession;

import java.io.PrintWriter;
import java.util.Properties;

public class SocketDatagramAccepter extends SocketDatagramAssistant
{
    /**
     * Incremented before the wrap check, so calls see 2, 3, 4, 1 and so on.
     */
    private int cycle = 1;

    public SocketDatagramAccepter(int type,SimpleGateway gateway,XmlTag config)
	{
        super(type,33685760,gateway,config);
        
	    setName(gateway.getName2() + ".accepter[" + HexUtil.toHex(type).substring(4) + "]");
	}
	
	//private method
	private BaseSession2 acceptSession(int type)
	{
	    // Each call builds a new socket and connection through getDevice; null means the
	    // configuration or socket creation failed, which getDevice has already logged.
	    Object device = getDevice();
		if(device == null)
		{
			return(null);
		}
		
		SimpleGateway gateway = getGateway();
		if(gateway == null)
		{
            SimpleLogger.log("SocketDatagramAccepter(" + getName2() + ").accept : " + "gateway is null !",-9223372019674906624L);
		    return(null);
		}
    	DatagramSession session = (DatagramSession)gateway.createSession(makeHandle(),type);
		if(session == null)
		{
			SimpleLogger.log("SocketDatagramAccepter(" + getName2() + ").accept : " + "fail to load session !",-9223372019674906624L);
			return(null);
		}
		XmlTag config = getConfig();
		if(config == null)
		{
			SimpleLogger.log("SocketDatagramAccepter(" + getName2() + ").accept : " + "config is null !",-9223372019674906624L);
			return(null);
		}
		// The authenticate value, or an empty string when it is absent, becomes the session user.
		session.setUser(config.getStringOr("\\.authenticate",""));
	
	    if(!session.openDevice(device))
		{
			SimpleLogger.log("SocketDatagramAccepter(" + getName2() + ").accept : " + "fail to open session !",-9223372019674906624L);
			return(null);
		}

		// accept
		if(!session.accept())
		{
			session.close();	//close streams
			SimpleLogger.log("SocketDatagramAccepter(" + getName2() + ").accept : " + "fail to accept !",-9223372028264841216L);
			return(null);
		}

        // session config
        XmlTag sconfig = findSession(session.getType());
        if(sconfig == null)
        {
            session.close();	//close streams
            SimpleLogger.log("SocketDatagramAccepter(" + getName2() + ").accept : " + "config of session is null !",-9223372019674906624L);
            return(null);
        }
        session.setConnectionConfig(sconfig);
	    return(session);
	}

	protected boolean performProcess()
	{
        cycle ++ ;
	    if(cycle > 4)
	    {
	        cycle = 1;
	    }
	    
	    SimpleGateway gateway = getGateway();
    	if(gateway == null)
		{
	        SimpleLogger.log("SocketDatagramAccepter(" + getName2() + ").process : " + "gateway is null !",-9223372019674906624L);
            return(false);
		}		

        // Example: with cycle 3, the type checked and requested is 0x2020003; a session is
        // attempted only when hasEnoughSessions reports a shortfall for it.
        if(!hasEnoughSessions(cycle | 0x2020000))
        {
            SimpleLogger.log("SocketDatagramAccepter(" + getName2() + ").process : " + ServiceTypes.describe(cycle | 0x2020000) + " !",1152921521786716160L);
    	    BaseSession2 session = acceptSession(cycle | 0x2020000);
	        if(session != null)
    	    {
        		// A session that fails to start is closed rather than added, so the gateway
        		// receives only started sessions.
        		if(!session.startup())
        		{
        			session.close();	//close session
        			SimpleLogger.log("SocketDatagramAccepter(" + getName2() + ").process : " + "fail to startup session !",-9223372019674906624L);
        		}
        		else
        		{
    	            gateway.addSession(session);
        		}
        	}
        }
        return(super.performProcess());
    }

	//==============================================
	//methodes
	//==============================================
	public String toXml()
	{
		// Wraps the SimpleProcess XML of this object in an accepter element whose id is the index
		// as concatenation renders it.
		String xml = "";
		xml = xml + "<accepter id=\"" + getIndex() + "\">";
		xml = xml + SimpleProcess.buildXml(this);
		xml = xml + "</accepter>";
		return(xml);
	}

	public void dump(PrintWriter out)
	{
		String temp = "accpeter";
		while(temp.length() < 10)
		{
			temp = temp + " ";
		}
		out.print(temp);
		temp = HexUtil.toHex(getIndex());
		while(temp.length() < 10)
		{
			temp = temp + " ";
		}
		out.print(temp);
		XmlTag config = getConfig();
		if(config != null)
		{
	    	temp = "A : " + config.getValue("\\.authenticate");
			while(temp.length() < 20)
			{
				temp = temp + " ";
			}
			out.print(temp);
		}
		// The type column is the fixed text datagram, not a device class name.
		temp = "T : datagram";
		while(temp.length() < 30)
		{
			temp = temp + " ";
		}
		out.print(temp);
	}

	public void fillProperties(Properties p)
	{
		// The id is written in hex, and accepter always holds the fixed text datagram.
		p.put("id",HexUtil.toHex(getIndex()));
		XmlTag config = getConfig();
		if(config != null)
		{
			p.put("authenticate",config.getStringOr("\\.authenticate",""));
		}
		p.put("accepter","datagram");
    }
}
