package com.zalrelia.packet.sgip;

/**
 * Maps a charge type code to a label; any int outside 0x00 to 0x04, including negatives, reads as
 * reserved.
 */
public class ChargeType
{
	/*
	 * Tell the description of given charge type
	 * @param type - charge type
	 * @return charge type description
	 */
	public static String describe(int type)
	{
		switch(type)
		{
			case 0x00: { return "billing";			}
			case 0x01: { return "free";				}
			case 0x02: { return "every pieces";		}
			case 0x03: { return "monthly payment";	}
			case 0x04: { return "self charge";		}
			default:   { return "reserved";			}
		}
	}
}
