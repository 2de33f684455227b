/*
 * Abstract root of the message classes that stores the optional version string subclasses write as
 * the VER attribute.
 */
package com.zalrelia.packet.lbs.mlp;

abstract public class VersionedMessage
{

	public VersionedMessage()
	{

	}

	public void finalize()
	{
		version = null;
	}

	public String getVersion()
	{
		return version;
	}

	public void setVersion(String s)
	{
		version = s;
	}

	private String version;
}
