/*
 * Labels the five recognised coding bytes 0, 3, 4, 8 and 0x0f; gaps such as 1 or 2 return
 * "reserved".
 */
package com.zalrelia.packet.smias;

public class DataCodingText
{
	public static String describe(byte code)
	{
		switch (code)
		{
		case 0:
			return "8859_1";
		case 3:
			return "STK";
		case 4:
			return "Binary";
		case 8:
			return "UCS2";
		case 0x0f:
			return "GB2312";
		default:
			return "reserved";
		}
	}
}
