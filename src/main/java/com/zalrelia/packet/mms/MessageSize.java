/*
 * Message size header that reuses inherited length-prefixed octets, under code MESSAGE_SIZE.
 */
package com.zalrelia.packet.mms;

import com.zalrelia.packet.wap.LengthOctets;

public class MessageSize extends LengthOctets implements Header {
	@Override
	public int getCode() {
		return Header.MESSAGE_SIZE;
	}
}
