/*
 * Date held as length-prefixed octets and turned into a TimeStamp2 from their integer value.
 */
package com.zalrelia.packet.wap;

import com.zalrelia.TimeStamp2;

public class DateValue extends LengthOctets
{
	public TimeStamp2 getDate()
	{
		return new TimeStamp2(getInt());
	}
}
