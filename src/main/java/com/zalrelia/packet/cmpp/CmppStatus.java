/*
 * Maps a CMPP status code to short text: codes 0 to 4 have their own labels, and any other value
 * gives "reserved".
 */
package com.zalrelia.packet.cmpp;

/**
 * Texts for CMPP status codes.
 *
 */
 
public class CmppStatus
{
	public static String resultText(int errno)
	{
		switch(errno){
			case 0: return "O.K";
			case 1: return "invalid message body";
			case 2: return "invalid sp id";
			case 3: return "error on authenticated sp";
			case 4: return "invalid version";
		}
		return "reserved";
	}
};
