package com.zalrelia.packet.sgip;

/**
 * Maps an activation type byte to a label; any value outside 0 to 3 reads as reserved.
 */
public class ActivationType
{
	/*
	 * Tell the description of given activation type
	 * @param type - activation type
	 * @return activation type description
	 */
	public static String describe(byte type)
	{
		switch(type)
		{
			case 0: { return "the first MT activated by MO";	}
			case 1: { return "MT activated MO";					}
			case 2: { return "MT not activated by MO";			}
			case 3: { return "MT activated by system";			}
			default:{ return "reserved";						}
		}
	}
}
