/*
 * Response text header holding an inherited encoded string, under code RESPONSE_TEXT.
 */
package com.zalrelia.packet.mms;

import com.zalrelia.packet.wap.EncodedString;

public class ResponseText extends EncodedString implements Header {
	@Override
	public int getCode() {
		return Header.RESPONSE_TEXT;
	}
}
