/*
 * Message id header whose value is an inherited text string, under code MESSAGE_ID.
 */
package com.zalrelia.packet.mms;

import com.zalrelia.packet.wap.TextString;

public class MessageId extends TextString implements Header {
	@Override
	public int getCode() {
		return Header.MESSAGE_ID;
	}

	public MessageId() {
	}
	
	public MessageId(byte[] b) {
		super(b);
	}
}
