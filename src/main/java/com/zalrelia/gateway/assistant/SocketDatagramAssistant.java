/*
 * Builds the datagram connection that datagram assistants use as their device, from the socket
 * child of the config. It binds a DatagramSocket to the configured local port. With remote entries
 * present, it wraps the socket in a MulticastConnection given each valid remote host and port;
 * with none, it uses a UdpConnection. It then applies the timeout. Each getDevice call creates a
 * new socket.
 */
package com.zalrelia.gateway.assistant;

import com.zalrelia.XmlTag;
import com.zalrelia.SimpleLogger;
import com.zalrelia.gateway.SimpleGateway;
import com.zalrelia.connection.datagram.DatagramBase;
import com.zalrelia.connection.datagram.MulticastConnection;
import com.zalrelia.connection.datagram.UdpConnection;

import java.net.DatagramSocket;
import java.util.Enumeration;

public class SocketDatagramAssistant extends DatagramAssistant
{
    protected SocketDatagramAssistant(int type,int internal,SimpleGateway gateway,XmlTag config)
    {
        super(type,internal,gateway,config);
    }

	public Object getDevice()
	{
		XmlTag config = getConfig();
		if(config == null)
		{
			SimpleLogger.log("SocketDatagramAssistant(" + getName2() + ").getDevice : " + "config of connecter is null !",-9223372019674906624L);
			return(null);
		}
		XmlTag socket = config.getTag("socket");
		if(socket == null)
		{
			SimpleLogger.log("SocketDatagramAssistant(" + getName2() + ").getDevice : " + "config of socket is null !",-9223372019674906624L);
			return(null);
		}

		//need new for stream kind
		if(socket.getBoolean("\\.stream",true))
		{
		    SimpleLogger.log("SocketDatagramAssistant(" + getName2() + ").getDevice : " + "stream socket not supported !",-9223372019674906624L);
    		return(null);
		}

		// local socket info
		int localPort = socket.getInteger("\\local.port",0);	//auto select port
		if(localPort < 0 || localPort > 65535)
		{
			SimpleLogger.log("SocketDatagramAssistant(" + getName2() + ").getDevice : " + "fail to get local port !",-9223372019674906624L);
    		return(null);
		}

    	// The timeout is read in seconds and multiplied by 1000L, so the default of 1 becomes 1000
    	// and the product is computed as a long.
    	long timeout = config.getInteger("\\socket.timeout",1) * 1000L;	//second
		
		try
		{
    		DatagramSocket dsocket = new DatagramSocket(localPort);
    		DatagramBase connection = null;
	    	Enumeration remotes = socket.enumerateChildrenNamed("remote");
    		// The presence of any remote child selects the multicast path, even if each entry
    		// later proves invalid.
    		if(remotes.hasMoreElements())
    		{//such as multi-cast
        		connection = new MulticastConnection(dsocket);
    		    for(;remotes.hasMoreElements();)
    			{
    				XmlTag remote = (XmlTag)remotes.nextElement();
    				String host = remote.getValue("\\.host");
    				if(host == null || host.length() <= 0)
    				{
        				SimpleLogger.log("SocketDatagramAssistant(" + getName2() + ").getDevice : " + "remote host is null !",-9223372019674906624L);
    					continue;
    				}
    				int port = remote.getInteger("\\.port",0);
    				// Remote ports must lie between 1 and 65535; a bad host or port skips only
    				// that entry, so port 0 is logged and the loop moves on.
    				if(port <= 0 || port >= 65536)
    				{
        				SimpleLogger.log("SocketDatagramAssistant(" + getName2() + ").getDevice : " + "invalid remote port(" + port + ") !",-9223372019674906624L);
    					continue;
    				}
    				((MulticastConnection)connection).addAddress(host,port);
    			}
    		}
    		else
    		{
                connection = new UdpConnection(dsocket);
    		}
            connection.setTimeout(timeout);
            return(connection);
		}
	    catch(Exception e)
		{
	        SimpleLogger.log("SocketDatagramAssistant(" + getName2() + ").getDevice : " + e.getMessage(),-9223372019674906624L);
        }
        SimpleLogger.log("SocketDatagramAssistant(" + getName2() + ").getDevice : " + "unexpected exit !",-9223372019674906624L);
		return(null);
	}
}
