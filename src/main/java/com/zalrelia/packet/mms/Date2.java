/*
 * Date header whose value is inherited length-prefixed octets, reported under code DATE.
 */
package com.zalrelia.packet.mms;

import com.zalrelia.packet.wap.LengthOctets;

public class Date2 extends LengthOctets implements Header {
	@Override
	public int getCode() {
		return Header.DATE;
	}
}
