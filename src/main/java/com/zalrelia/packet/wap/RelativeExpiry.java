/*
 * Expiry computed as the current time plus the stored integer, taken as seconds.
 */
package com.zalrelia.packet.wap;

import com.zalrelia.TimeStamp2;

public class RelativeExpiry extends IntegerValue
{
	public TimeStamp2 getExpiry()
	{
		return new TimeStamp2(System.currentTimeMillis()+getInteger()*(1000L));
	}
}
