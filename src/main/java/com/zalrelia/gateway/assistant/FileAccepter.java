package com.zalrelia.gateway.assistant;

import com.zalrelia.HexUtil;
import com.zalrelia.SimpleLogger;
import com.zalrelia.XmlTag;
import com.zalrelia.connection.adapter.DirectoryAdapter;
import com.zalrelia.gateway.SimpleGateway;

import java.io.File;

/**
 * directory assistant
 */

public class FileAccepter extends SessionAccepter
{
	private DirectoryAdapter accepted;	// the adapter last handed to a session

	public FileAccepter(int nIndex, SimpleGateway gateway, XmlTag config)
	{
		super(nIndex, AssistantType.AT_FILE_ACCEPTER, gateway, config);

		String sName = gateway.getName2() + ".accepter.file["
			+ HexUtil.toHex(nIndex).substring(4) + "]";
		this.setName(sName);
	}

	/**
	 * override base Assistant's method : the accepter's device is an adapter of its directory,
	 * as a socket accepter's is its server socket
	 */
	public boolean open()
	{
		// Succeeds only when getDevice built an adapter and it was stored as the device.
		setDevice(getDevice());
		return (getDevice2() != null);
	}

	/**
	 * override base Assistant's method : a session that waits on the files stops
	 */
	public void close()
	{
		// Only the adapter from the latest getDevice call is closed, because each call replaces
		// it. An exception while closing is logged, not thrown.
		try
		{
			if( this.accepted != null )
				this.accepted.close2();
		}
		catch(Exception e)
		{
			SimpleLogger.log("FileAccepter(" + getName2() + ").close : " + e.getMessage(), -9223372019674906624L);
		}
	}

	/**
	 * override base Assistant's method !
	 */
	public Object getDevice()
	{
		XmlTag config = this.getConfig();
		if( config == null )
		{
			String sLog = "FileAccepter(" + getName2() + ").getDevice : "
				+ "config of connecter is null !";
			SimpleLogger.log(sLog, -9223372019674906624L);
			return null;
		}

		String sDir = config.getValue("\\file.directory");
		if( (sDir == null) || (sDir.length() <= 0) )
		{
			String sLog = "FileAccepter(" + getName2() + ").getDevice : "
				+ "directory of connecter is null !";
			SimpleLogger.log(sLog, -9223372032559808512L);
			return null;
		}

		// the files link one session : no other while a server session of this accepter runs
		if( countActiveSessions(0x1020001) + countActiveSessions(0x1020002) + countActiveSessions(0x1020003) > 0 )
			return null;

		File file = new File(sDir);
		DirectoryAdapter directory = new DirectoryAdapter(file);

		String sFile = config.getValue("\\file");
		// The file name is optional; without it the adapter covers the directory alone.
		if( (sFile != null) && (sFile.length() > 0) )
			directory.setFileName(sFile);
		this.accepted = directory;
		return directory;
	}

}
