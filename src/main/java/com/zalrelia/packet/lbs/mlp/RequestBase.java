/*
 * Abstract base for request messages that holds optional client and originator objects on top of
 * the version. headerXml emits their elements for subclasses to place inside their root tag.
 * fromXml reads the VER attribute and both children from that root tag.
 */
package com.zalrelia.packet.lbs.mlp;

import com.zalrelia.XmlTag;

abstract public class RequestBase extends VersionedMessage
{
	public RequestBase()
	{
	}

	public void finalize()
	{
		super.finalize();
		client = null;
		originator = null;
	}

	public void setClient(ClientInfo clientinfo)
	{
		client = clientinfo;
	}

	public Originator getOriginator()
	{
		return originator;
	}

	public void setOriginator(Originator or)
	{
		originator = or;
	}

	/**
	 * Returns an empty string when neither object is set. The client always comes before the
	 * originator.
	 */
	public String headerXml()
	{
		String res = "";

		if (client != null)
		{
			res += client.toXml();
		}

		if (originator != null)
		{
			res += originator.toXml();
		}

		return res;

	}

	public void fromXml(XmlTag tag)
	{
		// The version is taken from the VER attribute of the root tag and replaces any earlier
		// version.
		String ver = tag.getValue("\\.VER");
		setVersion(ver);

		XmlTag clientTag = tag.getTag("CLIENT");
		// If CLIENT or ORIGINATOR is absent, the existing object is kept rather than cleared.
		if (clientTag != null)
		{
			client = new ClientInfo();
			client.fromXml(clientTag);
		}

		XmlTag originatorTag = tag.getTag("ORIGINATOR");
		if (originatorTag != null)
		{
			originator = new Originator();
			originator.parse(originatorTag);
		}
	}

	private ClientInfo client;
	private Originator originator;
}
