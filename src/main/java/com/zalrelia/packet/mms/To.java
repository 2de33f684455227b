/*
 * To header holding an encoded string; setText stores the text's bytes in the platform default
 * charset.
 */
package com.zalrelia.packet.mms;

import com.zalrelia.packet.wap.EncodedString;

public class To extends EncodedString implements Header {
	@Override
	public int getCode() {
		return Header.TO;
	}

	public void setText(String text) {
		setBytes(text.getBytes());
	}

}
