package com.zalrelia.packet.sgip;

/**
 * Maps a report type to a label; only 0 and 1 are defined.
 */
public class ReportType
{
	/*
	 * Tell the description of given report type
	 * @param type - report type
	 * @return report type description
	 */
	public static String describe(byte type)
	{
		switch(type)
		{
			case 0: { return "submit report";	}
			case 1: { return "deliver report";	}
			default:{ return "reserved";		}
		}
	}
}
