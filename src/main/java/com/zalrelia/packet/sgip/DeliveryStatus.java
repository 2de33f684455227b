package com.zalrelia.packet.sgip;

/**
 * Maps a delivery status byte to a label; anything but 0, 1 or 2 reads as reserved.
 */
public class DeliveryStatus
{
	/*
	 * Tell the description of given delivery status
	 * @param status - delivery status
	 * @return delivery status description
	 */
	public static String describe(byte status)
	{
		switch(status)
		{
			case 0: { return "delivered";	}
			case 1: { return "pending";		}
			case 2: { return "failure";		}
			default:{ return "reserved";	}
		}
	}
}
