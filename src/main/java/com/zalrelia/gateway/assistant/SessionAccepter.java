/*
 * Accepts incoming stream sessions and hands them to the gateway. Each performProcess call steps a
 * cycle counter. When a device has been set and getSessionCount reports more than zero for that
 * cycle, acceptSession builds a StreamSession, sets its user, opens it, accepts and binds its
 * session config. performProcess then starts the session and registers it with the gateway. dump
 * and fillProperties report the index, the authenticate value and the device class.
 */
package com.zalrelia.gateway.assistant;

import com.zalrelia.SimpleProcess;
import com.zalrelia.XmlTag;
import com.zalrelia.HexUtil;
import com.zalrelia.SimpleLogger;
import com.zalrelia.gateway.SimpleGateway;
import com.zalrelia.session.BaseSession2;
import com.zalrelia.session.stream.StreamSession;

import java.io.PrintWriter;
import java.util.Properties;

public class SessionAccepter extends StreamAssistant
{
    /**
     * Starts at 1 and is incremented before use, so successive performProcess calls see 2, 3, 1, 2
     * and so on.
     */
    private int cycle = 1;
	/**
	 * Set only through setDevice; performProcess accepts nothing while it is null.
	 */
	private Object device;

	//==============================================
	//construction
	//==============================================
	protected SessionAccepter(int type,int index,SimpleGateway gateway,XmlTag config)
	{
		super(type,index,gateway,config);
		
		setName(gateway.getName2() + ".accepter[" + HexUtil.toHex(type).substring(4) + "]");
	}
	
	public void finalize()
	{
	    super.finalize();
	    device = null;
	}

	//==============================================
	//device
	//==============================================
	protected Object getDevice2()
	{
		return(this.device);
	}
	protected void setDevice(Object device)
	{
		this.device = device;
	}
	
	//private method
	private BaseSession2 acceptSession(int type)
	{
	    // Opens sessions on the object returned by getDevice(); a null result returns without
	    // logging.
	    Object device = getDevice();
		if(device == null)
		{
			return(null);
		}
		
		SimpleGateway gateway = getGateway();
		if(gateway == null)
		{
            SimpleLogger.log("SessionAccepter(" + getName2() + ").accept : " + "gateway is null !",-9223372019674906624L);
		    return(null);
		}
    	// create session
		StreamSession session = (StreamSession)gateway.createSession(makeHandle(),type);
		if(session == null)
		{
			SimpleLogger.log("SessionAccepter(" + getName2() + ").accept : " + "fail to load session !",-9223372019674906624L);
			return(null);
		}
		// authenticate info
		XmlTag config = getConfig();
		if(config == null)
		{
			SimpleLogger.log("SessionAccepter(" + getName2() + ").accept : " + "config is null !",-9223372019674906624L);
			return(null);
		}
		// A missing authenticate attribute gives an empty user name instead of null.
		session.setUser(config.getStringOr("\\.authenticate",""));
	
		// open streams
	    if(!session.openDevice(device))
		{
			SimpleLogger.log("SessionAccepter(" + getName2() + ").accept : " + "fail to open session !",-9223372019674906624L);
			return(null);
		}

		// accept
		if(!session.accept())
		{
			session.close();	//close streams
			SimpleLogger.log("SessionAccepter(" + getName2() + ").accept : " + "fail to accept !",-9223372028264841216L);
			return(null);
		}

        // session config
        XmlTag sconfig = findSession(session.getType());
        if(sconfig == null)
        {
            session.close();	//close streams
            SimpleLogger.log("SessionAccepter(" + getName2() + ").accept : " + "config of session is null !",-9223372019674906624L);
            return(null);
        }
        session.setConnectionConfig(sconfig);
	    return(session);
	}

	//==============================================
	//assistant
	//==============================================
    protected boolean performProcess()
    {
        cycle ++ ;
	    if(cycle > 3)
	    {
	        cycle = 1;
	    }
	    
	    SimpleGateway gateway = getGateway();
    	if(gateway == null)
		{
	        SimpleLogger.log("SessionAccepter(" + getName2() + ").process : " + "gateway is null !",-9223372019674906624L);
            return(false);
		}		

        if(device != null && getSessionCount(cycle) > 0)
        {
    	    // Worked example: with cycle 2, the requested session type is 0x1020002.
    	    BaseSession2 session = acceptSession(cycle | 0x1020000);
	        if(session != null)
    	    {
        		// A session that fails to start is closed and dropped, so only started sessions
        		// are added to the gateway.
        		if(!session.startup())
        		{
        			session.close();	//close session
        			SimpleLogger.log("SessionAccepter(" + getName2() + ").process : " + "fail to startup session !",-9223372019674906624L);
        		}
        		else
        		{
    	            gateway.addSession(session);
        		}
        	}
        }
        // Ends by delegating to the superclass, so its processing runs whether or not a session
        // was accepted.
        return(super.performProcess());
    }

	//==============================================
	//methodes
	//==============================================
	public String toXml()
	{
		// The id attribute uses getIndex() as string concatenation renders it, while dump and
		// fillProperties show the index in hex.
		String xml = "";
		xml = xml + "<accepter id=\"" + getIndex() + "\">";
		xml = xml + SimpleProcess.buildXml(this);
		xml = xml + "</accepter>";
		return(xml);
	}

	public void dump(PrintWriter out)
	{
		// Prints one row with fields right-padded with spaces to minimum widths of 10, 10, 20 and
		// 30; longer text is not cut, and the type column appears only when a device is set.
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
        if(device == null)
        {
            return;
        }
		temp = "T : " + device.getClass().getName();
		while(temp.length() < 30)
		{
			temp = temp + " ";
		}
		out.print(temp);
	}

	/**
	 * Puts id, the authenticate value (empty when missing) and, if a device is set, its class name
	 * under accepter.
	 */
	public void fillProperties(Properties p)
	{
		p.put("id",HexUtil.toHex(getIndex()));
		XmlTag config = getConfig();
		if(config != null)
		{
			p.put("authenticate",config.getStringOr("\\.authenticate",""));
		}
		if(device == null)
		{
		    return;
		}
		p.put("accepter",device.getClass().getName());
    }
}
