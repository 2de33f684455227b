/*
 * Maps a bind-mode byte to a label: 0, 1 and 2 are named, and anything else reads "reserved".
 */
package com.zalrelia.packet.smias;

public class BindModeText
{
	public static String describe(byte mode)
	{
		switch (mode)
		{
		case 0:
			return "send";
		case 1:
			return "receive";
		case 2:
			return "transceiver";
		default:
			return "reserved";
		}
	}
}
