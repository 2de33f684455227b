/*
 * Opens outgoing stream sessions for the gateway. performProcess steps a cycle counter. When
 * hasEnoughSessions is false for the type built from it, createSession asks the gateway for a
 * StreamSession and sets its user and connection config. The session is either left unopened, when
 * it is built once data arrives, or opened on getDevice() and logged in. The result is started and
 * added to the gateway. Listeners hear each open and login outcome, and dump and fillProperties
 * report index, authenticate value, type and, for socket types, the remote host.
 */
package com.zalrelia.gateway.assistant;

import com.zalrelia.SimpleProcess;
import com.zalrelia.XmlTag;
import com.zalrelia.HexUtil;
import com.zalrelia.SimpleLogger;
import com.zalrelia.gateway.SimpleGateway;
import com.zalrelia.session.ServiceTypes;
import com.zalrelia.session.BaseSession2;
import com.zalrelia.session.stream.StreamSession;

import java.io.PrintWriter;
import java.util.Properties;

public class StreamConnecter extends StreamAssistant
{
    /**
     * Incremented before use and wrapped after 3, giving the sequence 2, 3, 1, 2 and so on.
     */
    private int cycle = 1;
	protected StreamConnecter(int type,int index,SimpleGateway gateway,XmlTag config)
	{
		super(type,index,gateway,config);
		setName(gateway.getName2() + ".connecter[" + HexUtil.toHex(type).substring(4) + "]");
	}

	//==============================================
	//device
	//==============================================
	//private method
    private BaseSession2 createSession(int type)
    {
        SimpleGateway gateway = getGateway();
	    if(gateway == null)
	    {
            SimpleLogger.log("StreamConnecter(" + getName2() + ").connect : " + "gateway is null !",-9223372019674906624L);
		    return null;
	    }

    	// create session
	    StreamSession session = (StreamSession)gateway.createSession(makeHandle(),type);
    	if(session == null)
    	{
            SimpleLogger.log("StreamConnecter(" + getName2() + ").connect : " + "fail to create session !",-9223372019674906624L);
		    return null;
    	}
	
	    // session config
    	XmlTag config = getConfig();
    	if(config == null)
    	{
            SimpleLogger.log("StreamConnecter(" + getName2() + ").connect : " + "config of connecter is null !",-9223372019674906624L);
		    return null;
	    }
        session.setUser(config.getStringOr("\\.authenticate",""));

	    // The session config is chosen by the session's own type; without a match, nothing is
	    // opened and null is returned.
	    XmlTag sconfig = findSession(session.getType());
	    if(sconfig == null)
	    {
            SimpleLogger.log("StreamConnecter(" + getName2() + ").connect : " + "config with specified type is null !",-9223372019674906624L);
		    return null;
	    }
	    session.setConnectionConfig(sconfig);

	    // Deferred sessions skip the device, open and login steps here and are returned as they
	    // are, with only a creation notice sent to listeners.
	    if(session.isBuildWhenDataAvailable())
	    {// allow build session later
            notifyListeners("success",ServiceTypes.describe(session.getType()) + " was created !");
	    }
    	else
    	{
		    // open session
		    Object device = getDevice();
    		if(device == null)
    		{
                SimpleLogger.log("StreamConnecter(" + getName2() + ").connect : " + "fail to get device !",-9223372019674906624L);
			    return null;
    		}
		    if(!session.openDevice(device))
            {
                notifyListeners("exception","fail to open " + ServiceTypes.describe(session.getType()));
                SimpleLogger.log("StreamConnecter(" + getName2() + ").connect : " + "fail to open session !",-9223372019674906624L);
                return null;
            }
            notifyListeners("success",ServiceTypes.describe(session.getType()) + " was opened !");

		// login
		    if(!session.login())
    		{
			    session.close();	//close session
                notifyListeners("exception","fail to login " + ServiceTypes.describe(session.getType()));
                SimpleLogger.log("StreamConnecter(" + getName2() + ").connect : " + "fail to login session !",-9223372019674906624L);
			    return null;
    		}
            notifyListeners("success",ServiceTypes.describe(session.getType()) + " logined !");
	    }
	    return session;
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
            SimpleLogger.log("StreamConnecter(" + getName2() + ").process : " + "gateway is null !",-9223372019674906624L);
            return(false);
		}

        // Example: cycle 1 gives type 0x1010001; at most one session is tried per call, so filling
        // several missing types takes several calls.
        if(!hasEnoughSessions(cycle | 0x1010000))
        {
            SimpleLogger.log("StreamConnecter(" + getName2() + ").process : " + "try " + ServiceTypes.describe(cycle | 0x1010000) + " !",1152921521786716160L);
            BaseSession2 session = createSession(cycle | 0x1010000);
            if(session == null)
            {
                SimpleLogger.log("StreamConnecter(" + getName2() + ").process : " + "fail to load session !",-9223372019674906624L);
            }
            else if(!session.startup())
            {
                ((StreamSession)session).close();	//close session
                SimpleLogger.log("StreamConnecter(" + getName2() + ").process : " + "fail to startup session !",-9223372019674906624L);
            }
            else
            {
                gateway.addSession(session);
            }
        }
		// Runs the superclass processing after the attempt, whether or not a session was added.
		return(super.performProcess());
	}

	//==============================================
	//methodes
	//==============================================
	public String toXml()
	{
		// Wraps the SimpleProcess XML in a connecter element whose id is the index as
		// concatenation renders it, while dump and fillProperties use hex.
		String xml = "";
		xml = xml + "<connecter id=\"" + getIndex() + "\">";
		xml = xml + SimpleProcess.buildXml(this);
		xml = xml + "</connecter>";
		return(xml);
	}

	public void dump(PrintWriter out)
	{
		// Columns are right-padded to minimum widths of 10, 10, 20, 20 and 20; output stops early
		// when config is missing or the type text lacks socket.
		String temp = "connecter";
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
		if(config == null)
		{
			return;
		}
		temp = "A : " + config.getValue("\\.authenticate");
		while(temp.length() < 20)
		{
			temp = temp + " ";
		}
		out.print(temp);
		// A missing type prints as unknow, which does not contain socket, so the remote column is
		// skipped.
		String type = config.getStringOr("\\.type","unknow");
		temp = "T : " + type;
		while(temp.length() < 20)
		{
			temp = temp + " ";
		}
		out.print(temp);
		if(type.indexOf("socket") < 0)
		{
		    return;
		}
		temp = "R : ";
	    temp = temp + config.getValue("\\socket\\remote.host");
		while(temp.length() < 20)
		{
			temp = temp + " ";
		}
		out.print(temp);
	}

	public void fillProperties(Properties p)
	{
		// Mirrors dump: remote host is added only for socket types, while type is written whenever
		// config exists.
		p.put("id",HexUtil.toHex(getIndex()));
		XmlTag config = getConfig();
		if(config == null)
		{
			return;
		}
		p.put("authenticate",config.getStringOr("\\.authenticate",""));
		String type = config.getStringOr("\\.type","unknow");
		if(type.indexOf("socket") >= 0)
		{
    		p.put("remote host",config.getStringOr("\\socket\\remote.host",""));
		}
		p.put("type",type);
    }
}
