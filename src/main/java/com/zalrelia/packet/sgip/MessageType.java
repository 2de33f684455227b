package com.zalrelia.packet.sgip;

public class MessageType
{
	/*
	 * Tell the description of given message type
	 * @param type - message type
	 * @return message type description
	 */
	public static String describe(byte type)
	{
		// Only 0x00 is defined, so every other value reads as reserved.
		switch(type)
		{
			case 0x00: { return "short message";	}
			default:   { return "reserved";			}
		}
	}
}
