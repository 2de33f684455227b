/*
 * Stream connecter that opens a TCP socket to the remote host and port in its configuration and
 * wraps it in a SocketAdapter with a timeout. When the config has a socket local child, startup
 * must run before getDevice. startup checks and stores the local host and port range, and each
 * getDevice call then binds the next local port in that range. hasLocalSocket reads the config
 * again on each call, while the range lives in the fields that startup sets.
 */
package com.zalrelia.gateway.assistant;

import com.zalrelia.HexUtil;
import com.zalrelia.SimpleLogger;
import com.zalrelia.XmlTag;
import com.zalrelia.connection.adapter.SocketAdapter;
import com.zalrelia.gateway.SimpleGateway;

import java.net.InetAddress;
import java.net.Socket;

/**
 * connecter to external stream socket assistant
 */

public class SocketStreamConnecter extends StreamConnecter
{
	/**
	 * Local bind address. Only startup sets it, and only when a local child exists; finalize
	 * clears it.
	 */
	private String localHost = null;

	/**
	 * Port rotation state: currentPort moves forward before each bind and wraps within startPort
	 * up to, but not including, endPort.
	 */
	private int currentPort = 0;
	private int startPort = 0;
	private int endPort = 0;

	public SocketStreamConnecter(int nIndex, SimpleGateway gateway, XmlTag config)
	{
		super(nIndex, AssistantType.AT_SOCKET_CONNECTER, gateway, config);

		String sName = gateway.getName2() + ".connecter.socket["
			+ HexUtil.toHex(nIndex).substring(4) + "]";
		this.setName(sName);
	}

	public void finalize()
	{
		super.finalize();

		this.localHost = null;
	}

	/**
	 * has local socket
	 */
	public boolean hasLocalSocket()
	{
		XmlTag config = this.getConfig();
		if( config != null )
		{
			XmlTag local = config.findTag("\\socket\\local");
			if( local != null )
				return true;
		}
		return false;
	}

	/**
	 * override base Assistant's method !
	 */
	public boolean startup()
	{
		XmlTag config = this.getConfig();
		if( config == null )
		{
			String sLog = "SocketStreamConnecter(" + getName2() + ").startup : "
				+ "config of assistant is null !";
			SimpleLogger.log(sLog, -9223372019674906624L);
			return false;
		}

		XmlTag localSocket = config.findTag("\\socket\\local");
		if( localSocket != null )
		{
			this.localHost = localSocket.getValue("\\.host");
			if( (this.localHost == null) || (this.localHost.length() <= 0) )
			{
				String sLog = "SocketStreamConnecter(" + getName2() + ").startup : "
					+ "local host is null !";
				SimpleLogger.log(sLog, -9223372019674906624L);
				return false;
			}

			// startPort must be 1 to 65535 and has no default. endPort defaults to 65535 and must
			// be at least startPort and at most 65535.
			this.startPort = localSocket.getInteger("\\.startPort", 0);
			if( (this.startPort <= 0) || (this.startPort >= 65536) )
			{
				String sLog = "SocketStreamConnecter(" + getName2() + ").getDevice : "
					+ "invalid start port(" + this.startPort + ") !";
				SimpleLogger.log(sLog, -9223372019674906624L);
				return false;
			}

			this.endPort = localSocket.getInteger("\\.endPort", 65535);
			if( (this.endPort < this.startPort) || (this.endPort >= 65536) )
			{
				String sLog = "SocketStreamConnecter(" + getName2() + ").getDevice : "
					+ "invalid end port(" + this.endPort + ") !";
				SimpleLogger.log(sLog, -9223372019674906624L);
				return false;
			}

			// The counter starts at startPort, but getDevice increments it before binding, so the
			// first socket uses startPort + 1.
			this.currentPort = this.startPort;
		}

		return super.startup();
	}

	/**
	 * override base Assistant's method !
	 */
	public Object getDevice()
	{
		XmlTag config = this.getConfig();
		if( config == null )
		{
			String sLog = "SocketStreamConnecter(" + getName2() + ").getDevice : "
				+ "config of connecter is null !";
			SimpleLogger.log(sLog, -9223372019674906624L);
			return null;
		}

		// A socket stream value of false is refused; only stream sockets are opened here.
		boolean bStream = config.getBoolean("\\socket.stream", true);
		if( !bStream )
		{
			String sLog = "SocketStreamConnecter(" + getName2() + ").getDevice : "
				+ "datagram socket not supported !";
			SimpleLogger.log(sLog, -9223372019674906624L);
			return null;
		}

		String sHost = config.getValue("\\socket\\remote.host");
		if( (sHost == null) || (sHost.length() <= 0) )
		{
			String sLog = "SocketStreamConnecter(" + getName2() + ").getDevice : "
				+ "remote host is null !";
			SimpleLogger.log(sLog, -9223372019674906624L);
			return null;
		}

		// The remote port has no default, so a missing value (0) or anything outside 1 to 65535
		// gives null.
		int nPort = config.getInteger("\\socket\\remote.port", 0);
		if( (nPort <= 0) || (nPort >= 65536) )
		{
			String sLog = "SocketStreamConnecter(" + getName2() + ").getDevice : "
				+ "invalid remote port(" + nPort + ") !";
			SimpleLogger.log(sLog, -9223372019674906624L);
			return null;
		}

		try
		{
			Socket socket = null;
			if( this.hasLocalSocket() )
			{
				// With start 5000 and end 5002, the binds go 5001, 5000, 5001, 5000, because
				// reaching endPort wraps to startPort, so endPort itself is never bound. With
				// start equal to end, every bind uses startPort.
				this.currentPort++;
				if( this.currentPort >= this.endPort )
					this.currentPort = this.startPort;

				// The four-argument Socket constructor binds the local address and port, then
				// connects. If the port is still in use it throws, and the call ends in the catch
				// below.
				socket = new Socket(InetAddress.getByName(sHost)
					, nPort
					, InetAddress.getByName(this.localHost)
					, this.currentPort);
			}
			else
				socket = new Socket(InetAddress.getByName(sHost), nPort);

			SocketAdapter adapter = new SocketAdapter(socket);

			// The timeout is set in seconds with a default of 15 and passed on as milliseconds, so
			// 15 becomes 15000.
			int nTimeout = config.getInteger("\\socket.timeout", 15);
			adapter.setTimeout(nTimeout*1000L);
			return adapter;
		}
		catch(Exception e)
		{
			// Errors from name lookup, bind and connect all end here. The port counter stays
			// advanced, so the next call tries the following port.
			String sLog = "SocketStreamConnecter(" + getName2() + ").getDevice : "
				+ e.getMessage();
			SimpleLogger.log(sLog, -9223372019674906624L);

			sLog = "SocketStreamConnecter(" + getName2() + ").getDevice : "
				+ "unexpected exit !";
			SimpleLogger.log(sLog, -9223372019674906624L);
			return null;
		}
	}

}
